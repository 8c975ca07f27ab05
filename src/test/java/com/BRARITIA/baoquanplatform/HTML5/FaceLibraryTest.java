/*
 * Tests face libraries, persons and face search. addLibrariesAndPersons builds the shared fixture
 * of two libraries, two type 1 staff and one type 2 visitor, and each test calls it first, so the
 * fields below are filled only after that call. The search test runs on snapshots pushed into
 * Inview4_SDK, and the download test removes a person's local face and fetches it again.
 */
package com.BRARITIA.baoquanplatform.HTML5;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.BRARITIA.baoquanplatform.nativeFuntion.Inview4_SDK;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

/** Face libraries and persons, and face search. */
public class FaceLibraryTest extends PluginTestBase {
    /**
     * Library IDs and the answers of addPlatFormPerson, which carry each person's ID, faceImgPath
     * and romoteImgPath.
     */
    private int staff;
    private int visitors;
    private JSONObject ann;
    private JSONObject bob;
    private JSONObject cid;

    private void addLibrariesAndPersons() throws Exception {
        login();
        // Before any library exists, initFaceDataBase answers -2.
        assertEquals(-2, call("initFaceDataBase", "").getInt("value"));
        staff = addLibrary("Staff", "S1");
        visitors = addLibrary("Visitors", "V1");
        // A second library named Staff is refused with -2.
        assertEquals(-2, call("addPlatFormDataBase", "{\"Name\":\"Staff\"}").getInt("value"));
        ann = addPerson("ann", staff, 1);
        bob = addPerson("bob", staff, 1);
        cid = addPerson("cid", visitors, 2);
    }

    /**
     * Takes the List array out of a paged answer.
     */
    private static JSONArray list(String page) throws Exception {
        return new JSONObject(page).getJSONArray("List");
    }

    @Test
    public void librariesAndPersonsAreStoredAndListed() throws Exception {
        addLibrariesAndPersons();
        JSONArray libraries = new JSONArray(result("initFaceDataBase", ""));
        assertEquals(2, libraries.length());
        // The first library, Staff, holds two persons.
        assertEquals(2, libraries.getJSONObject(0).getInt("PersonCount"));
        assertEquals(2, array("getGroupDataBaseSelector").length());
        // Lookup by group code finds Visitors, and an unknown code answers -1.
        assertEquals(visitors, new JSONObject(result("getGroupDataBaseForGroupCode", "V1")).getInt("ID"));
        assertEquals(-1, call("getGroupDataBaseForGroupCode", "none").getInt("value"));
        assertEquals(2, list(result("getPlatFormPerson", new JSONArray().put(staff), 1, null)).length());
        // An empty library list searches all libraries, and "ci" matches cid by part of the name.
        JSONArray named = list(result("getPlatFormPerson", new JSONArray(), 1, "ci"));
        assertEquals(1, named.length());
        assertEquals(cid.getInt("ID"), named.getJSONObject(0).getInt("ID"));
        assertEquals(2, array("getPlatFormPersonType").length());

        // put changes the fixture object itself before it is sent, so bob now carries the name
        // bobby.
        assertEquals(0, call("editPlatFormPerson", bob.put("Name", "bobby"), 0).getInt("value"));
        assertEquals(1, list(result("getPlatFormPerson", new JSONArray(), 1, "bobby")).length());
        assertEquals(0, call("editPlatFormDataBase", "{\"ID\":" + staff + ",\"Name\":\"Employees\"}").getInt("value"));
        // Editing a library of ID 1 is expected to answer -1.
        assertEquals(-1, call("editPlatFormDataBase", "{\"ID\":1,\"Name\":\"x\"}").getInt("value"));
        // The delete actions answer the string "1" as their result.
        assertEquals("1", result("deletePlatFormPersons", "[" + ann.getInt("ID") + "]"));
        assertEquals("1", result("deletePlatFormDataBases", "[" + visitors + "]"));
        // Once Visitors is deleted, cid is no longer listed, leaving only bobby.
        JSONArray left = list(result("getPlatFormPerson", new JSONArray(), 1, null));
        assertEquals(1, left.length());
        assertEquals("bobby", left.getJSONObject(0).getString("Name"));
    }

    @Test
    public void aPersonsFaceIsDownloadedBackFromTheServer() throws Exception {
        addLibrariesAndPersons();
        File local = new File(ann.getString("faceImgPath"));
        byte[] face = Files.readAllBytes(local.toPath());
        assertTrue(local.delete());
        // File.delete removes a directory only when it is empty, and the result here is not
        // checked.
        new File(appDir("FaseSearchImg")).delete();
        // The face must be fetched again from romoteImgPath, and its bytes must equal the deleted
        // local copy.
        String path = result("getLocalFaceImgPath", ann.getString("romoteImgPath"), 1);
        assertArrayEquals(face, Files.readAllBytes(new File(path).toPath()));
    }

    @Test
    public void faceSearchFindsTheSnapshotsOfTheSameFace() throws Exception {
        addLibrariesAndPersons();
        String annFace = ann.getString("faceImgPath");
        // Only ann's snapshot carries a FaceImage, and it is the same file as her library face.
        Inview4_SDK.getInstant().pushSnapshot("{\"UID\":\"TH-300\",\"Channel\":1,\"Temperature\":36.5,\"PersonID\":" + ann.getInt("ID") + ",\"FaceImage\":\"" + annFace + "\"}");
        Inview4_SDK.getInstant().pushSnapshot("{\"UID\":\"TH-301\",\"Channel\":1,\"Temperature\":36.8,\"PersonID\":" + bob.getInt("ID") + "}");
        Inview4_SDK.getInstant().pushSnapshot("{\"UID\":\"TH-301\",\"Channel\":1,\"Temperature\":37.0,\"PersonID\":" + cid.getInt("ID") + "}");
        JSONObject search = new JSONObject().put("imageUrl", annFace).put("page", 1).put("similarity", 80)
                .put("startTime", TODAY + " 00:00:00").put("endTime", TODAY + " 23:59:59").put("deviceUid", "").put("deviceName", "");
        JSONArray days = array("searchFaceImage", search);
        // One day group with a single image is expected: ann's snapshot.
        assertEquals(1, days.length());
        assertEquals(TODAY, days.getJSONObject(0).getString("date"));
        JSONArray images = days.getJSONObject(0).getJSONArray("list");
        assertEquals(1, images.length());
        String found = images.getJSONObject(0).getString("imgUrl");
        assertEquals(ann.getInt("ID"), new JSONObject(result("getFaceSearchResultImgDetail", found)).getInt("PersonID"));
        // Limiting the search to TH-301 drops ann's snapshot, which came from TH-300.
        assertEquals(0, array("searchFaceImage", search.put("deviceUid", "TH-301")).length());

        JSONArray byLibrary = array("searchFaceImageByLibraryList", new JSONObject().put("page", 1)
                .put("LibraryIDs", new JSONArray().put(staff)).put("StartTime", "").put("EndTime", "").toString());
        // The Staff library matches ann's and bob's snapshots.
        assertEquals(2, byLibrary.getJSONObject(0).getJSONArray("list").length());
        // Three face devices are expected to be listed.
        assertEquals(3, array("getAllFaceDevice").length());
    }
}
