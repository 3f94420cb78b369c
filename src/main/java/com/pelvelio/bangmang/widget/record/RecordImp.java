/*
 * Recorder contract: prepare, start, stop, read current amplitude, and delete an older file.
 */
package com.pelvelio.bangmang.widget.record;

public interface RecordImp {

	public void ready();

	public void stop();

	public void start();

	double getAmplitude();

	void deleteOldFile();

}
