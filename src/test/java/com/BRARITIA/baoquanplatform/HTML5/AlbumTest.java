/*
 * Tests the page's album actions through the bridge that PluginTestBase sets up. Files are written
 * straight into the app's PhotoAlbum folder, then read back through searchImage, removed with
 * deleteImage and saved with saveImageToPhotoAlbum. The second test drives gotoAlbum end to end:
 * the launcher starts PhotoActivity, a grid item is clicked, and the picker's result is handed
 * back so the page's callback receives the chosen path.
 */
package com.BRARITIA.baoquanplatform.HTML5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.GridView;

import com.BRARITIA.baoquanplatform.R;
import com.BRARITIA.baoquanplatform.activity.ActivityManager.PhotoActivityManager;
import com.BRARITIA.baoquanplatform.activity.PhotoActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;

/** The local album and photo picking. */
public class AlbumTest extends PluginTestBase {
    /**
     * Uses the file name as the file's content too, and returns the absolute path, which is the
     * form searchImage later reports as imgUrl.
     */
    private String album(String name) throws Exception {
        return writeFile(appDir("PhotoAlbum/" + name), name);
    }

    /**
     * The total is the sum of the "list" sizes over every day group, so it counts files whatever
     * their grouping; an empty array gives 0.
     */
    private static int count(JSONArray days) throws Exception {
        int count = 0;
        for (int i = 0; i < days.length(); i++) {
            count += days.getJSONObject(i).getJSONArray("list").length();
        }
        return count;
    }

    @Test
    public void searchImageGroupsTheAlbumByDayNewestFirst() throws Exception {
        // Only the four names made of a timestamp and an image or video extension are expected to
        // be listed; notes.jpg and the .txt file are not.
        String first = album("2026-05-01_08-00-00-000.jpg");
        album("2026-05-01_09-00-00-000.png");
        String late = album("2026-05-03_10-00-00-000.jpg");
        String video = album("2026-05-01_11-00-00-000.mp4");
        album("notes.jpg");
        album("2026-05-02_12-00-00-000.txt");

        // Kind 1 lists all four media files in two groups, the later day first with one file, then
        // the earlier day with the jpg, png and mp4; kind 2 counts the three images and kind 3
        // only the video.
        JSONArray all = array("searchImage", 1);
        assertEquals(2, all.length());
        assertEquals("2026-05-03", all.getJSONObject(0).getString("date"));
        assertEquals(3, all.getJSONObject(1).getJSONArray("list").length());
        assertEquals(3, count(array("searchImage", 2)));
        JSONArray videos = array("searchImage", 3);
        assertEquals(1, count(videos));
        assertEquals(video, videos.getJSONObject(0).getJSONArray("list").getJSONObject(0).getString("imgUrl"));

        // the paths as the page's JSON.stringify writes them
        assertEquals(0, call("deleteImage", "[\"" + first + "\",\"" + video + "\"]").getInt("value"));
        assertFalse(new File(first).exists());
        // Deleting one image and the video drops the kind 1 total from 4 to 2.
        assertEquals(2, count(array("searchImage", 1)));
        // Deleting a path that is already gone answers value -1, not 0.
        assertEquals(-1, call("deleteImage", "[\"" + first + "\"]").getInt("value"));
        assertEquals(0, call("saveImageToPhotoAlbum", late).getInt("value"));
    }

    @Test
    public void gotoAlbumReturnsThePickedPhoto() throws Exception {
        String photo = album("2026-05-04_08-00-00-000.jpg");
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // page.call returns a callback id whose answer arrives only after the picker's result is
        // delivered, so await must come after receiveResult.
        String callback = page.call("gotoAlbum", 1);
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(PhotoActivity.class.getName(), started.getComponent().getClassName());
        // The picker is built from the exact intent the launcher started, so it receives the same
        // extras.
        PhotoActivity picker = Robolectric.buildActivity(PhotoActivity.class, started).setup().get();
        assertTrue(PhotoActivityManager.getInstance().getPhotoActivityList().contains(picker));
        GridView grid = picker.findViewById(R.id.photo_grid);
        // Position 0 is the only photo written in this test.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        assertTrue(picker.isFinishing());
        // Robolectric does not pass results between activities by itself, so the picker's result
        // code and intent are handed back to the launcher by hand.
        shadowOf(activity).receiveResult(started, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // Element 1 of the awaited answer is the JSON message; element 0 is the status.
        JSONObject answer = new JSONObject(page.await(callback)[1]);
        assertEquals(0, answer.getInt("value"));
        assertEquals(photo, answer.getString("result"));
    }
}
