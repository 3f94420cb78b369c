/*
 * Supplies the cells of a grid that shows a fixed set of emoji drawables, one per position, in the
 * order of the faces array. The grid asks for getCount and then calls getView for each visible
 * cell. getView recycles item views through a ViewHolder kept in the view's tag, and fills each
 * ImageView with a bitmap from getBitmap. getBitmap keeps decoded bitmaps as soft references in a
 * cache reached through BangMangApplication, keyed by the string that
 * BangMangApplication.mEmotions holds for the same position, so a bitmap decoded once is reused on
 * later calls until the garbage collector clears it. Each cell therefore depends on faces and
 * mEmotions listing their entries in the same order.
 */
package com.pelvelio.bangmang.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.pelvelio.bangmang.R;
import com.pelvelio.bangmang.ui.main.BangMangApplication;
import com.pelvelio.bangmang.util.image.ImageResizer;

import java.lang.ref.SoftReference;

/**
 * Exposes faces as the data set. getItem gives the drawable resource id boxed as an Integer, and
 * getItemId gives the position itself, so an item id keeps meaning the same cell only while the
 * array keeps its order.
 */
public class FaceGridViewAdapter extends BaseAdapter {
    /**
     * Used to inflate item layouts and to get the Resources for decoding and for each
     * BitmapDrawable; it is held for the adapter's whole life.
     */
    private Context context;
    /**
     * No data is passed in here, because the grid content comes from the static faces array; every
     * instance therefore shows the same cells.
     */
    public FaceGridViewAdapter(Context context) {
        super();
        this.context = context;
    }

    /**
     * The grid has exactly one cell per entry of faces. Changing the array's length changes the
     * cell count with no other edit, but mEmotions must then cover the new positions too, since
     * getView reads it at every index below this count.
     */
    public int getCount() {
        return faces.length;
    }

    /**
     * Drawable resource ids in display order, so grid position n shows faces[n]. final fixes only
     * the array reference; any write to an element would be seen by every adapter instance on its
     * next getView, since the array is static.
     */
    public static final int[] faces = new int[]{
            R.drawable.emoji_1f604, R.drawable.emoji_1f603, R.drawable.emoji_1f600,
            R.drawable.emoji_1f60a, R.drawable.emoji_263a, R.drawable.emoji_1f609,
            R.drawable.emoji_1f60d, R.drawable.emoji_1f618, R.drawable.emoji_1f61a,
            R.drawable.emoji_1f617, R.drawable.emoji_1f619, R.drawable.emoji_1f61c,
            R.drawable.emoji_1f61d, R.drawable.emoji_1f61b, R.drawable.emoji_1f633,
            R.drawable.emoji_1f601, R.drawable.emoji_1f614, R.drawable.emoji_1f60c,
            R.drawable.emoji_1f612, R.drawable.emoji_1f61e, R.drawable.emoji_1f623,
            R.drawable.emoji_1f622, R.drawable.emoji_1f602, R.drawable.emoji_1f62d,
            R.drawable.emoji_1f62a, R.drawable.emoji_1f625, R.drawable.emoji_1f630,
            R.drawable.emoji_1f605, R.drawable.emoji_1f613, R.drawable.emoji_1f629,
            R.drawable.emoji_1f62b, R.drawable.emoji_1f628, R.drawable.emoji_1f631,
            R.drawable.emoji_1f620, R.drawable.emoji_1f621, R.drawable.emoji_1f624,
            R.drawable.emoji_1f616, R.drawable.emoji_1f606, R.drawable.emoji_1f60b,
            R.drawable.emoji_1f637, R.drawable.emoji_1f60e, R.drawable.emoji_1f634,
            R.drawable.emoji_1f635, R.drawable.emoji_1f632, R.drawable.emoji_1f61f,
            R.drawable.emoji_1f626, R.drawable.emoji_1f627, R.drawable.emoji_1f608,
            R.drawable.emoji_1f47f, R.drawable.emoji_1f62e, R.drawable.emoji_1f62c,
            R.drawable.emoji_1f610, R.drawable.emoji_1f615, R.drawable.emoji_1f62f,
            R.drawable.emoji_1f636, R.drawable.emoji_1f607, R.drawable.emoji_1f60f,
            R.drawable.emoji_1f611, R.drawable.emoji_1f472, R.drawable.emoji_1f473,
            R.drawable.emoji_1f46e, R.drawable.emoji_1f477, R.drawable.emoji_1f482,
            R.drawable.emoji_1f476, R.drawable.emoji_1f466, R.drawable.emoji_1f467,
            R.drawable.emoji_1f468, R.drawable.emoji_1f469, R.drawable.emoji_1f474,
            R.drawable.emoji_1f475, R.drawable.emoji_1f471, R.drawable.emoji_1f47c,
            R.drawable.emoji_1f478, R.drawable.emoji_1f63a, R.drawable.emoji_1f638,
            R.drawable.emoji_1f63b, R.drawable.emoji_1f63d, R.drawable.emoji_1f63c,
            R.drawable.emoji_1f640, R.drawable.emoji_1f63f, R.drawable.emoji_1f639,
            R.drawable.emoji_1f63e, R.drawable.emoji_1f479, R.drawable.emoji_1f47a,
            R.drawable.emoji_1f648, R.drawable.emoji_1f649, R.drawable.emoji_1f64a,
            R.drawable.emoji_1f480, R.drawable.emoji_1f47d, R.drawable.emoji_1f4a9,
            R.drawable.emoji_1f525, R.drawable.emoji_2728, R.drawable.emoji_1f31f,
            R.drawable.emoji_1f4ab, R.drawable.emoji_1f4a5, R.drawable.emoji_1f4a2,
            R.drawable.emoji_1f4a6, R.drawable.emoji_1f4a7, R.drawable.emoji_1f4a4,
            R.drawable.emoji_1f4a8, R.drawable.emoji_1f442, R.drawable.emoji_1f440,
            R.drawable.emoji_1f443, R.drawable.emoji_1f445, R.drawable.emoji_1f444,
            R.drawable.emoji_1f44d, R.drawable.emoji_1f44e, R.drawable.emoji_1f44c,
            R.drawable.emoji_1f44a, R.drawable.emoji_270a, R.drawable.emoji_270c,
            R.drawable.emoji_1f44b, R.drawable.emoji_270b, R.drawable.emoji_1f450,
            R.drawable.emoji_1f446, R.drawable.emoji_1f447, R.drawable.emoji_1f449,
            R.drawable.emoji_1f448, R.drawable.emoji_1f64c, R.drawable.emoji_1f64f,
            R.drawable.emoji_261d, R.drawable.emoji_1f44f, R.drawable.emoji_1f4aa,
            R.drawable.emoji_1f6b6, R.drawable.emoji_1f3c3, R.drawable.emoji_1f483,
            R.drawable.emoji_1f46b, R.drawable.emoji_1f46a, R.drawable.emoji_1f46c,
            R.drawable.emoji_1f46d, R.drawable.emoji_1f48f, R.drawable.emoji_1f491,
            R.drawable.emoji_1f46f, R.drawable.emoji_1f646, R.drawable.emoji_1f645,
            R.drawable.emoji_1f481, R.drawable.emoji_1f64b, R.drawable.emoji_1f486,
            R.drawable.emoji_1f487, R.drawable.emoji_1f485, R.drawable.emoji_1f470,
            R.drawable.emoji_1f64e, R.drawable.emoji_1f64d, R.drawable.emoji_1f647,
            R.drawable.emoji_1f3a9, R.drawable.emoji_1f451, R.drawable.emoji_1f452,
            R.drawable.emoji_1f45f, R.drawable.emoji_1f45e, R.drawable.emoji_1f461,
            R.drawable.emoji_1f460, R.drawable.emoji_1f462, R.drawable.emoji_1f455,
            R.drawable.emoji_1f454, R.drawable.emoji_1f45a, R.drawable.emoji_1f457,
            R.drawable.emoji_1f3bd, R.drawable.emoji_1f456, R.drawable.emoji_1f458,
            R.drawable.emoji_1f459, R.drawable.emoji_1f4bc, R.drawable.emoji_1f45c,
            R.drawable.emoji_1f45d, R.drawable.emoji_1f45b, R.drawable.emoji_1f453,
            R.drawable.emoji_1f380, R.drawable.emoji_1f302, R.drawable.emoji_1f484,
            R.drawable.emoji_1f49b, R.drawable.emoji_1f499, R.drawable.emoji_1f49c,
            R.drawable.emoji_1f49a, R.drawable.emoji_2764, R.drawable.emoji_1f494,
            R.drawable.emoji_1f497, R.drawable.emoji_1f493, R.drawable.emoji_1f495,
            R.drawable.emoji_1f496, R.drawable.emoji_1f49e, R.drawable.emoji_1f498,
            R.drawable.emoji_1f48c, R.drawable.emoji_1f48b, R.drawable.emoji_1f48d,
            R.drawable.emoji_1f48e, R.drawable.emoji_1f464, R.drawable.emoji_1f465,
            R.drawable.emoji_1f4ac, R.drawable.emoji_1f463, R.drawable.emoji_1f4ad,
            R.drawable.emoji_1f436, R.drawable.emoji_1f43a, R.drawable.emoji_1f431,
            R.drawable.emoji_1f42d, R.drawable.emoji_1f439, R.drawable.emoji_1f430,
            R.drawable.emoji_1f438, R.drawable.emoji_1f42f, R.drawable.emoji_1f428,
            R.drawable.emoji_1f43b, R.drawable.emoji_1f437, R.drawable.emoji_1f43d,
            R.drawable.emoji_1f42e, R.drawable.emoji_1f417, R.drawable.emoji_1f435,
            R.drawable.emoji_1f412, R.drawable.emoji_1f434, R.drawable.emoji_1f411,
            R.drawable.emoji_1f418, R.drawable.emoji_1f43c, R.drawable.emoji_1f427,
            R.drawable.emoji_1f426, R.drawable.emoji_1f424, R.drawable.emoji_1f425,
            R.drawable.emoji_1f423, R.drawable.emoji_1f414, R.drawable.emoji_1f40d,
            R.drawable.emoji_1f422, R.drawable.emoji_1f41b, R.drawable.emoji_1f41d,
            R.drawable.emoji_1f41c, R.drawable.emoji_1f41e, R.drawable.emoji_1f40c,
            R.drawable.emoji_1f419, R.drawable.emoji_1f41a, R.drawable.emoji_1f420,
            R.drawable.emoji_1f41f, R.drawable.emoji_1f42c, R.drawable.emoji_1f433,
            R.drawable.emoji_1f40b, R.drawable.emoji_1f404, R.drawable.emoji_1f40f,
            R.drawable.emoji_1f400, R.drawable.emoji_1f403, R.drawable.emoji_1f405,
            R.drawable.emoji_1f407, R.drawable.emoji_1f409, R.drawable.emoji_1f40e,
            R.drawable.emoji_1f410, R.drawable.emoji_1f413, R.drawable.emoji_1f415,
            R.drawable.emoji_1f416, R.drawable.emoji_1f401, R.drawable.emoji_1f402,
            R.drawable.emoji_1f432, R.drawable.emoji_1f421, R.drawable.emoji_1f40a,
            R.drawable.emoji_1f42b, R.drawable.emoji_1f42a, R.drawable.emoji_1f406,
            R.drawable.emoji_1f408, R.drawable.emoji_1f429, R.drawable.emoji_1f43e,
            R.drawable.emoji_1f490, R.drawable.emoji_1f338, R.drawable.emoji_1f337,
            R.drawable.emoji_1f340, R.drawable.emoji_1f339, R.drawable.emoji_1f33b,
            R.drawable.emoji_1f33a, R.drawable.emoji_1f341, R.drawable.emoji_1f343,
            R.drawable.emoji_1f342, R.drawable.emoji_1f33f, R.drawable.emoji_1f33e,
            R.drawable.emoji_1f344, R.drawable.emoji_1f335, R.drawable.emoji_1f334,
            R.drawable.emoji_1f332, R.drawable.emoji_1f333, R.drawable.emoji_1f330,
            R.drawable.emoji_1f331, R.drawable.emoji_1f33c, R.drawable.emoji_1f310,
            R.drawable.emoji_1f31e, R.drawable.emoji_1f31d, R.drawable.emoji_1f31a,
            R.drawable.emoji_1f311, R.drawable.emoji_1f312, R.drawable.emoji_1f313,
            R.drawable.emoji_1f314, R.drawable.emoji_1f315, R.drawable.emoji_1f316,
            R.drawable.emoji_1f317, R.drawable.emoji_1f318, R.drawable.emoji_1f31c,
            R.drawable.emoji_1f31b, R.drawable.emoji_1f319, R.drawable.emoji_1f30d,
            R.drawable.emoji_1f30e, R.drawable.emoji_1f30f, R.drawable.emoji_1f30b,
            R.drawable.emoji_1f30c, R.drawable.emoji_1f303, R.drawable.emoji_2b50,
            R.drawable.emoji_2600, R.drawable.emoji_26c5, R.drawable.emoji_2601,
            R.drawable.emoji_26a1, R.drawable.emoji_2614, R.drawable.emoji_2744,
            R.drawable.emoji_26c4, R.drawable.emoji_1f300, R.drawable.emoji_1f301,
            R.drawable.emoji_1f308, R.drawable.emoji_1f30a, R.drawable.emoji_1f38d,
            R.drawable.emoji_1f49d, R.drawable.emoji_1f38e, R.drawable.emoji_1f392,
            R.drawable.emoji_1f393, R.drawable.emoji_1f38f, R.drawable.emoji_1f386,
            R.drawable.emoji_1f387, R.drawable.emoji_1f390, R.drawable.emoji_1f391,
            R.drawable.emoji_1f383, R.drawable.emoji_1f47b, R.drawable.emoji_1f385,
            R.drawable.emoji_1f384, R.drawable.emoji_1f381, R.drawable.emoji_1f38b,
            R.drawable.emoji_1f389, R.drawable.emoji_1f38a, R.drawable.emoji_1f388,
            R.drawable.emoji_1f38c, R.drawable.emoji_1f52e, R.drawable.emoji_1f3a5,
            R.drawable.emoji_1f4f7, R.drawable.emoji_1f4f9, R.drawable.emoji_1f4fc,
            R.drawable.emoji_1f4bf, R.drawable.emoji_1f4c0, R.drawable.emoji_1f4bd,
            R.drawable.emoji_1f4be, R.drawable.emoji_1f4bb, R.drawable.emoji_1f4f1,
            R.drawable.emoji_260e, R.drawable.emoji_1f4de, R.drawable.emoji_1f4df,
            R.drawable.emoji_1f4e0, R.drawable.emoji_1f4e1, R.drawable.emoji_1f4fa,
            R.drawable.emoji_1f4fb, R.drawable.emoji_1f50a, R.drawable.emoji_1f509,
            R.drawable.emoji_1f508, R.drawable.emoji_1f507, R.drawable.emoji_1f514,
            R.drawable.emoji_1f515, R.drawable.emoji_1f4e2, R.drawable.emoji_1f4e3,
            R.drawable.emoji_23f3, R.drawable.emoji_231b, R.drawable.emoji_23f0,
            R.drawable.emoji_231a, R.drawable.emoji_1f513, R.drawable.emoji_1f512,
            R.drawable.emoji_1f50f, R.drawable.emoji_1f510, R.drawable.emoji_1f511,
            R.drawable.emoji_1f50e, R.drawable.emoji_1f4a1, R.drawable.emoji_1f526,
            R.drawable.emoji_1f506, R.drawable.emoji_1f505, R.drawable.emoji_1f50c,
            R.drawable.emoji_1f50b, R.drawable.emoji_1f50d, R.drawable.emoji_1f6c1,
            R.drawable.emoji_1f6c0, R.drawable.emoji_1f6bf, R.drawable.emoji_1f6bd,
            R.drawable.emoji_1f527, R.drawable.emoji_1f529, R.drawable.emoji_1f528,
            R.drawable.emoji_1f6aa, R.drawable.emoji_1f6ac, R.drawable.emoji_1f4a3,
            R.drawable.emoji_1f52b, R.drawable.emoji_1f52a, R.drawable.emoji_1f48a,
            R.drawable.emoji_1f489, R.drawable.emoji_1f4b0, R.drawable.emoji_1f4b4,
            R.drawable.emoji_1f4b5, R.drawable.emoji_1f4b7, R.drawable.emoji_1f4b6,
            R.drawable.emoji_1f4b3, R.drawable.emoji_1f4b8, R.drawable.emoji_1f4f2,
            R.drawable.emoji_1f4e7, R.drawable.emoji_1f4e5, R.drawable.emoji_1f4e4,
            R.drawable.emoji_2709, R.drawable.emoji_1f4e9, R.drawable.emoji_1f4e8,
            R.drawable.emoji_1f4ef, R.drawable.emoji_1f4eb, R.drawable.emoji_1f4ea,
            R.drawable.emoji_1f4ec, R.drawable.emoji_1f4ed, R.drawable.emoji_1f4ee,
            R.drawable.emoji_1f4e6, R.drawable.emoji_1f4dd, R.drawable.emoji_1f4c4,
            R.drawable.emoji_1f4c3, R.drawable.emoji_1f4d1, R.drawable.emoji_1f4ca,
            R.drawable.emoji_1f4c8, R.drawable.emoji_1f4c9, R.drawable.emoji_1f4dc,
            R.drawable.emoji_1f4cb, R.drawable.emoji_1f4c5, R.drawable.emoji_1f4c6,
            R.drawable.emoji_1f4c7, R.drawable.emoji_1f4c1, R.drawable.emoji_1f4c2,
            R.drawable.emoji_2702, R.drawable.emoji_1f4cc, R.drawable.emoji_1f4ce,
            R.drawable.emoji_2712, R.drawable.emoji_270f, R.drawable.emoji_1f4cf,
            R.drawable.emoji_1f4d0, R.drawable.emoji_1f4d5, R.drawable.emoji_1f4d7,
            R.drawable.emoji_1f4d8, R.drawable.emoji_1f4d9, R.drawable.emoji_1f4d3,
            R.drawable.emoji_1f4d4, R.drawable.emoji_1f4d2, R.drawable.emoji_1f4da,
            R.drawable.emoji_1f4d6, R.drawable.emoji_1f516, R.drawable.emoji_1f4db,
            R.drawable.emoji_1f52c, R.drawable.emoji_1f52d, R.drawable.emoji_1f4f0,
            R.drawable.emoji_1f3a8, R.drawable.emoji_1f3ac, R.drawable.emoji_1f3a4,
            R.drawable.emoji_1f3a7, R.drawable.emoji_1f3bc, R.drawable.emoji_1f3b5,
            R.drawable.emoji_1f3b6, R.drawable.emoji_1f3b9, R.drawable.emoji_1f3bb,
            R.drawable.emoji_1f3ba, R.drawable.emoji_1f3b7, R.drawable.emoji_1f3b8,
            R.drawable.emoji_1f47e, R.drawable.emoji_1f3ae, R.drawable.emoji_1f0cf,
            R.drawable.emoji_1f3b4, R.drawable.emoji_1f004, R.drawable.emoji_1f3b2,
            R.drawable.emoji_1f3af, R.drawable.emoji_1f3c8, R.drawable.emoji_1f3c0,
            R.drawable.emoji_26bd, R.drawable.emoji_26be, R.drawable.emoji_1f3be,
            R.drawable.emoji_1f3b1, R.drawable.emoji_1f3c9, R.drawable.emoji_1f3b3,
            R.drawable.emoji_26f3, R.drawable.emoji_1f6b5, R.drawable.emoji_1f6b4,
            R.drawable.emoji_1f3c1, R.drawable.emoji_1f3c7, R.drawable.emoji_1f3c6,
            R.drawable.emoji_1f3bf, R.drawable.emoji_1f3c2, R.drawable.emoji_1f3ca,
            R.drawable.emoji_1f3c4, R.drawable.emoji_1f3a3, R.drawable.emoji_2615,
            R.drawable.emoji_1f375, R.drawable.emoji_1f376, R.drawable.emoji_1f37c,
            R.drawable.emoji_1f37a, R.drawable.emoji_1f37b, R.drawable.emoji_1f378,
            R.drawable.emoji_1f379, R.drawable.emoji_1f377, R.drawable.emoji_1f374,
            R.drawable.emoji_1f355, R.drawable.emoji_1f354, R.drawable.emoji_1f35f,
            R.drawable.emoji_1f357, R.drawable.emoji_1f356, R.drawable.emoji_1f35d,
            R.drawable.emoji_1f35b, R.drawable.emoji_1f364, R.drawable.emoji_1f371,
            R.drawable.emoji_1f363, R.drawable.emoji_1f365, R.drawable.emoji_1f359,
            R.drawable.emoji_1f358, R.drawable.emoji_1f35a, R.drawable.emoji_1f35c,
            R.drawable.emoji_1f372, R.drawable.emoji_1f362, R.drawable.emoji_1f361,
            R.drawable.emoji_1f373, R.drawable.emoji_1f35e, R.drawable.emoji_1f369,
            R.drawable.emoji_1f36e, R.drawable.emoji_1f366, R.drawable.emoji_1f368,
            R.drawable.emoji_1f367, R.drawable.emoji_1f382, R.drawable.emoji_1f370,
            R.drawable.emoji_1f36a, R.drawable.emoji_1f36b, R.drawable.emoji_1f36c,
            R.drawable.emoji_1f36d, R.drawable.emoji_1f36f, R.drawable.emoji_1f34e,
            R.drawable.emoji_1f34f, R.drawable.emoji_1f34a, R.drawable.emoji_1f34b,
            R.drawable.emoji_1f352, R.drawable.emoji_1f347, R.drawable.emoji_1f349,
            R.drawable.emoji_1f353, R.drawable.emoji_1f351, R.drawable.emoji_1f348,
            R.drawable.emoji_1f34c, R.drawable.emoji_1f350, R.drawable.emoji_1f34d,
            R.drawable.emoji_1f360, R.drawable.emoji_1f346, R.drawable.emoji_1f345,
            R.drawable.emoji_1f33d, R.drawable.emoji_1f3e0, R.drawable.emoji_1f3e1,
            R.drawable.emoji_1f3eb, R.drawable.emoji_1f3e2, R.drawable.emoji_1f3e3,
            R.drawable.emoji_1f3e5, R.drawable.emoji_1f3e6, R.drawable.emoji_1f3ea,
            R.drawable.emoji_1f3e9, R.drawable.emoji_1f3e8, R.drawable.emoji_1f492,
            R.drawable.emoji_26ea, R.drawable.emoji_1f3ec, R.drawable.emoji_1f3e4,
            R.drawable.emoji_1f307, R.drawable.emoji_1f306, R.drawable.emoji_1f3ef,
            R.drawable.emoji_1f3f0, R.drawable.emoji_26fa, R.drawable.emoji_1f3ed,
            R.drawable.emoji_1f5fc, R.drawable.emoji_1f5fe, R.drawable.emoji_1f5fb,
            R.drawable.emoji_1f304, R.drawable.emoji_1f305, R.drawable.emoji_1f303,
            R.drawable.emoji_1f5fd, R.drawable.emoji_1f309, R.drawable.emoji_1f3a0,
            R.drawable.emoji_1f3a1, R.drawable.emoji_26f2, R.drawable.emoji_1f3a2,
            R.drawable.emoji_1f6a2, R.drawable.emoji_26f5, R.drawable.emoji_1f6a4,
            R.drawable.emoji_1f6a3, R.drawable.emoji_2693, R.drawable.emoji_1f680,
            R.drawable.emoji_2708, R.drawable.emoji_1f4ba, R.drawable.emoji_1f681,
            R.drawable.emoji_1f682, R.drawable.emoji_1f68a, R.drawable.emoji_1f689,
            R.drawable.emoji_1f69e, R.drawable.emoji_1f686, R.drawable.emoji_1f684,
            R.drawable.emoji_1f685, R.drawable.emoji_1f688, R.drawable.emoji_1f687,
            R.drawable.emoji_1f69d, R.drawable.emoji_1f68b, R.drawable.emoji_1f683,
            R.drawable.emoji_1f68e, R.drawable.emoji_1f68c, R.drawable.emoji_1f68d,
            R.drawable.emoji_1f699, R.drawable.emoji_1f698, R.drawable.emoji_1f697,
            R.drawable.emoji_1f695, R.drawable.emoji_1f696, R.drawable.emoji_1f69b,
            R.drawable.emoji_1f69a, R.drawable.emoji_1f6a8, R.drawable.emoji_1f693,
            R.drawable.emoji_1f694, R.drawable.emoji_1f692, R.drawable.emoji_1f691,
            R.drawable.emoji_1f690, R.drawable.emoji_1f6b2, R.drawable.emoji_1f6a1,
            R.drawable.emoji_1f69f, R.drawable.emoji_1f6a0, R.drawable.emoji_1f69c,
            R.drawable.emoji_1f488, R.drawable.emoji_1f68f, R.drawable.emoji_1f3ab,
            R.drawable.emoji_1f6a6, R.drawable.emoji_1f6a5, R.drawable.emoji_26a0,
            R.drawable.emoji_1f6a7, R.drawable.emoji_1f530, R.drawable.emoji_26fd,
            R.drawable.emoji_1f3ee, R.drawable.emoji_1f3b0, R.drawable.emoji_2668,
            R.drawable.emoji_1f5ff, R.drawable.emoji_1f3aa, R.drawable.emoji_1f3ad,
            R.drawable.emoji_1f4cd, R.drawable.emoji_1f6a9
    };
    /**
     * Returns faces[index] autoboxed to an Integer. An index outside 0 to getCount()-1 throws
     * ArrayIndexOutOfBoundsException rather than returning null.
     */
    public Object getItem(int index) {
        return faces[index];
    }

    /**
     * The position serves as the id, so id 5 always means the sixth entry of faces.
     */
    public long getItemId(int index) {
        return index;
    }

    /**
     * Keeps the ImageView found in an item view so that a recycled view skips findViewById. One
     * holder lives in each inflated view's tag for as long as the grid reuses that view.
     */
    class ViewHolder {
        ImageView iv_biaoqing;
    }

    /**
     * Reuses the offered view when the grid hands one back, otherwise inflates a fresh item. In
     * both cases the image is set again, because a recycled view still shows the bitmap of
     * whatever position it last held.
     */
    public View getView(int index, View view, ViewGroup arg2){
        ViewHolder holder;
        // A null view means the grid has no recycled cell to hand back, as happens while it first
        // fills the screen.
        if (null == view){
            // Inflated without a parent; the grid attaches the returned view itself.
            view = LayoutInflater.from(context).inflate(R.layout.activity_chat_emotion_item, null);
            holder = new ViewHolder();
            // The tag is the only link from a view to its holder, and the else branch casts it
            // back, so every view this adapter returns has to pass through this branch first.
            // Setting the tag before the field is filled is fine, because the tag holds the same
            // holder object.
            view.setTag(holder);
            holder.iv_biaoqing = (ImageView) view.findViewById(R.id.iv_biaoqing_item);
        } else {
            // Assumes the view came from this adapter; a view carrying a different tag type would
            // throw ClassCastException on this cast.
            holder = (ViewHolder)view.getTag();
        }
        // The cache key comes from mEmotions at the same index as the resource id from faces, so
        // the two are paired only by position. Example: for index 0 the key is mEmotions.get(0)
        // and the id is faces[0]. If two positions yield equal keys, the later one gets whichever
        // bitmap was cached first for that key, whatever its own resource id is.
        Bitmap bitmap = getBitmap(BangMangApplication.mEmotions.get(index), faces[index]);
        // A new BitmapDrawable is made on every call, but it wraps the cached Bitmap, so scrolling
        // creates wrapper objects rather than new pixel data. Passing Resources lets the drawable
        // take its density from the screen.
        holder.iv_biaoqing.setImageDrawable(new BitmapDrawable(context.getResources(), bitmap));
        return view;
    }

    // Returns the cached bitmap for the key, decoding it again if missing or collected
    private Bitmap getBitmap(String drawable_id, int id){
        // Holds the new reference built when a bitmap has to be decoded. It stays unassigned when
        // the cached bitmap is still live.
        SoftReference<Bitmap> collectionBitmapSoftReference;
        // Three cases follow: no entry for the key, an entry whose bitmap the collector has
        // cleared, and a live entry. Only the live entry skips decoding.
        SoftReference<Bitmap> softReference = BangMangApplication.getInstance_2().mSendbarCache.get(drawable_id);
        // Kept in a local so the bitmap stays strongly reachable until it is returned and set on
        // the ImageView; the soft reference alone could be cleared in between.
        Bitmap srcBitmap;
        // First request for this key: nothing has been cached yet, so decode and store.
        if (softReference == null){
            // Decodes from the resource id with a requested size of 60 by 60. The cleared-entry
            // branch below passes the same values, so a cell looks the same whichever branch
            // produced its bitmap.
            srcBitmap = ImageResizer.decodeSampledBitmapFromResource(context.getResources(), id, 60, 60);
            collectionBitmapSoftReference = new SoftReference<Bitmap>(srcBitmap);
            // put adds the entry for this key, so the next getView for the same position takes the
            // live branch.
            BangMangApplication.getInstance_2().mSendbarCache.put(drawable_id, collectionBitmapSoftReference);
        } else {
            // get() returns null once the garbage collector has cleared the referent, which it may
            // do for softly reachable objects when memory runs low.
            srcBitmap = softReference.get();
            // Trace for one key: the first getView finds no entry and decodes; a later getView
            // after scrolling back finds the entry live and reuses it; after the collector clears
            // it, the entry is still present but empty, so this branch decodes again.
            if (srcBitmap == null){
                srcBitmap = ImageResizer.decodeSampledBitmapFromResource(context.getResources(), id, 60, 60);
                collectionBitmapSoftReference = new SoftReference<Bitmap>(srcBitmap);
                // Replaces the empty reference under the same key with a fresh one, so later
                // lookups find a live bitmap instead of decoding on every call.
                BangMangApplication.getInstance_2().mSendbarCache.put(drawable_id, collectionBitmapSoftReference);
            }
        }
        // The result is either the cached bitmap that was still alive or the result of the decode
        // just made in one of the two branches above.
        return srcBitmap;
    }
}
