package com.example.qfzs;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import backend.Backend;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job 8: the image viewer, started as AuxiliaryList and SupervisorList start it (the bare file name). */
public class ImageViewTest extends AppTestBase {

    private static ImageViewActivity open(String name) {
        return start(new Intent(RuntimeEnvironment.getApplication(), ImageViewActivity.class).putExtra("imgurl", name));
    }

    @Test
    public void showsTheImageLarge() {
        ImageView big = open("red.png").findViewById(R.id.bigimageView);
        assertTrue(waitFor(() -> big.getDrawable() != null));
        assertEquals(8, ((BitmapDrawable) big.getDrawable()).getBitmap().getWidth());
        Backend.Request last = backend.requests().get(backend.requests().size() - 1);
        assertEquals("POST /qfzs/Public/Uploads/red.png", last.method + " " + last.path);
    }

    @Test
    public void missingImageGivesFailureToast() {
        ImageView big = open("nosuch.png").findViewById(R.id.bigimageView);
        assertTrue(waitFor(() -> "数据读取失败!".equals(ShadowToast.getTextOfLatestToast())));
        assertNull(big.getDrawable());
    }
}
