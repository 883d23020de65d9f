/*
 * open starts ImageViewActivity with only a file name in "imgurl"; the image loads asynchronously,
 * so each test waits for the drawable first. One test checks that the 8-px-wide image arrives and
 * that the last backend request was a POST to the uploads path. Another checks that a second
 * finger landing close to the first and then spreading is consumed at every step. A third checks
 * that an unknown name ends in the failure toast with no drawable.
 */
package com.example.qfzs;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.widget.ImageView;

import backend.Backend;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The image viewer, started as AuxiliaryList and SupervisorList start it (the bare file name). */
public class ImageViewTest extends AppTestBase {

    private static ImageViewActivity open(String name) {
        return start(new Intent(RuntimeEnvironment.getApplication(), ImageViewActivity.class).putExtra("imgurl", name));
    }

    @Test
    public void showsTheImageLarge() {
        ImageView big = open("red.png").findViewById(R.id.bigimageView);
        assertTrue(waitFor(() -> big.getDrawable() != null));
        assertEquals(8, ((BitmapDrawable) big.getDrawable()).getBitmap().getWidth());
        // Only the most recent request is read, so the image fetch must be the last one the
        // backend saw.
        Backend.Request last = backend.requests().get(backend.requests().size() - 1);
        assertEquals("POST /qfzs/Public/Uploads/red.png", last.method + " " + last.path);
    }

    /** A touch event with one pointer a finger, at these x (y 100). */
    private static MotionEvent touch(int action, float... xs) {
        // Pointer ids are the array indexes, so the second x belongs to pointer 1.
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[xs.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
        for (int i = 0; i < xs.length; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
            coords[i].y = 100;
        }
        // The pointer count is xs.length. Meta state, button state and flags are 0, and x and y
        // precision are 1.
        return MotionEvent.obtain(0, 0, action, xs.length, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void secondFingerCloseToTheFirstThenSpread() {
        ImageView big = open("red.png").findViewById(R.id.bigimageView);
        assertTrue(waitFor(() -> big.getDrawable() != null));
        assertTrue(big.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100)));
        // Shifting 1 into the pointer-index field marks pointer 1 as the one going down. At 100
        // and 105, the fingers are 5 px apart.
        assertTrue(big.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 105)));
        // The move spreads them to 140 px apart (60 and 200).
        assertTrue(big.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 60, 200)));
    }

    @Test
    public void missingImageGivesFailureToast() {
        ImageView big = open("nosuch.png").findViewById(R.id.bigimageView);
        assertTrue(waitFor(() -> "数据读取失败!".equals(ShadowToast.getTextOfLatestToast())));
        assertNull(big.getDrawable());
    }
}
