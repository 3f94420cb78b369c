package com.pelvelio.bangmang.util;

import com.android.main.lib.util.BaseUtil;

/**
 * The app's name for the library's BaseUtil.
 */
public class MBaseUtil extends BaseUtil {
}
