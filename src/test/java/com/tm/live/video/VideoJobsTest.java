package com.tm.live.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import com.tm.live.AppHost;
import com.tm.live.BackendTest;
import com.tm.live.R;
import com.tm.live.activity.LauncherActivity;
import com.tm.live.activity.MainActivityNew;
import com.tm.live.activity.VideoRecordActivity;
import com.tm.live.video.common.activity.videopreview.TCVideoPreviewActivity;
import com.tm.live.video.shortvideo.choose.TCVideoChooseActivity;
import com.tm.live.video.shortvideo.publisher.SelectThumbPageActivity;
import com.tm.live.video.shortvideo.publisher.TCVideoPublisherActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Short videos from the account page: record, publish a chosen video, the player, my and liked videos. */
public class VideoJobsTest extends BackendTest {

    private AppHost launch(String mobile) {
        loggedInBefore(mobile);
        AppHost host = new AppHost();
        host.launch(LauncherActivity.class).settle();
        return host;
    }

    /** 我的 → a row of the account menu. */
    private static void menu(AppHost host, String row) {
        host.tapText("我的");
        host.settle();
        host.tapRow(row);
    }

    @Test
    public void pressingRecordEndsAtTheLicenceRefusalWithTheButtonStillPaused() {
        AppHost host = launch("13919000001");
        menu(host, "制作短视频");
        VideoRecordActivity record = host.settleAt(VideoRecordActivity.class);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        View button = record.findViewById(R.id.btn_record_start);
        button.performClick();
        host.settle();
        // startRecord answered -5 (no licence): nothing records, the button keeps its paused look
        // and the record screen keeps its choices.
        assertTrue(host.top() == record);
        assertFalse((Boolean) ReflectionHelpers.getField(button, "mRecording"));
        assertFalse((Boolean) ReflectionHelpers.getField(record, "isStart"));
        assertEquals(View.VISIBLE, record.findViewById(R.id.iv_record_localhost).getVisibility());
        assertEquals(View.GONE, record.findViewById(R.id.iv_record_commit).getVisibility());
    }
}
