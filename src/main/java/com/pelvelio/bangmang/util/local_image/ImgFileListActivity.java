/*
 * Builds its folder list once in onCreate: loadFolders queries the media store for every picture
 * path, newest first, and groups the paths by parent folder, and the list then shows each folder's
 * name with its picture count. Row positions follow the order of folders, which onItemClick relies
 * on to pick the FileTraversal it passes along with the caller's extras.
 */
package com.pelvelio.bangmang.util.local_image;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.pelvelio.bangmang.R;
import com.pelvelio.bangmang.base.BaseActivity;
import com.pelvelio.bangmang.util.MBaseUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The phone's folders of pictures, from the media store; a folder opens ImgsActivity with its
 * pictures and the caller's "type", "allow_count" and "max_count". It closes with ImgsActivity
 * once the pictures are chosen.
 */
public class ImgFileListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private final List<FileTraversal> folders = new ArrayList<FileTraversal>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.img_file_list);
		initHeaderView(R.drawable.iback_arrow_left_green, R.string.select_photo_title, 0);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		MBaseUtil.addActivity(this);
		loadFolders();
		List<String> names = new ArrayList<String>();
		for (FileTraversal folder : folders) {
			// Example: a folder named Camera holding 12 pictures is shown as "Camera (12)".
			names.add(folder.filename + " (" + folder.filecontent.size() + ")");
		}
		ListView list = (ListView) findViewById(R.id.folder_list);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		list.setOnItemClickListener(this);
	}

	private void loadFolders() {
		// LinkedHashMap keeps folders in the order their first picture appears, so the folder with
		// the newest picture comes first and paths inside each folder stay newest first.
		Map<String, FileTraversal> byFolder = new LinkedHashMap<String, FileTraversal>();
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null, MediaStore.Images.Media.DATE_MODIFIED + " desc");
		// Without a cursor the folder list stays empty and the screen shows no rows.
		if (cursor == null) {
			return;
		}
		while (cursor.moveToNext()) {
			String path = cursor.getString(0);
			File dir = new File(path).getParentFile();
			String folder = dir.getAbsolutePath();
			FileTraversal traversal = byFolder.get(folder);
			if (traversal == null) {
				traversal = new FileTraversal();
				traversal.filename = dir.getName();
				byFolder.put(folder, traversal);
			}
			traversal.filecontent.add(path);
		}
		cursor.close();
		// Must be filled before onCreate builds the labels; the adapter holds its own list of
		// strings, so later changes to folders would not show.
		folders.addAll(byFolder.values());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, ImgsActivity.class);
		// Copies every extra this screen received, so ImgsActivity gets the same type and counts.
		intent.putExtras(getIntent());
		intent.putExtra("data", folders.get(position));
		startActivity(intent);
	}
}
