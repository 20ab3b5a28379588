/*
 * Robolectric test of what happens when Wi-Fi comes back. It seeds the local SQLite store with
 * three queued items: an offline-joined skin plan, one upload-data record for client id 4242, and
 * one image row pointing at a small file in the cache dir. It then broadcasts a connected Wi-Fi
 * network-state change. After the broadcast it waits until the image queue is empty and the
 * server's plan count has moved. It then checks that the server record for that client id carries
 * one picture, that both local queues are empty, and that exactly one plan was added.
 */
package com.zenvonix.msm.receiver;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.util.SparseArray;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zenvonix.backend.BackendServer;
import com.zenvonix.cblib.common.db.SqliteDao;
import com.zenvonix.cblib.common.enums.ChildDataDimension;
import com.zenvonix.cblib.common.enums.HttpActionType;
import com.zenvonix.cblib.common.enums.SkinPlanStatus;
import com.zenvonix.cblib.common.enums.TestDeviceType;
import com.zenvonix.cblib.common.enums.TestPartType;
import com.zenvonix.cblib.common.model.DataRowMode;
import com.zenvonix.cblib.common.model.DataSectionMode;
import com.zenvonix.cblib.common.model.SkinPlanBean;
import com.zenvonix.cblib.common.model.SkinPlanJsonMode;
import com.zenvonix.cblib.common.model.UploadImageData;
import com.zenvonix.cblib.common.net.params.ParamBuilder;
import com.zenvonix.cblib.common.utils.JsonUtils;
import com.zenvonix.cblib.mirror.common.enums.GroupDataDimension;
import com.zenvonix.msm.host.TestHost;
import com.zenvonix.msm.ui.skinplan.SkinPlanPresenter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NetWorkChangeReceiverTest {

    @Rule
    public final TestHost.Backend backend = new TestHost.Backend().signedIn();

    @Test
    public void wifiBackSendsQueuedRecordItsImageAndOfflinePlan() throws Exception {
        BackendServer server = backend.server();
        // A plan joined offline from a result screen waits in the local store.
        SkinPlanJsonMode.PlanUnit unit = new SkinPlanJsonMode.PlanUnit();
        unit.planType = 1;
        SkinPlanBean plan = new SkinPlanPresenter(null).createPlanBean(unit);
        plan.setSkinPlanStatus(SkinPlanStatus.SkinPlanStatusRunning);
        plan.setReqStatus(SkinPlanBean.SkinPlanReqStatus.SkinPlanReqStatusJoin);
        // Running status, the Join request status and id -1 together describe a plan the server
        // has not stored yet, and the last assertion expects it to become exactly one new server
        // plan row.
        plan.setPlanId(-1);
        SqliteDao.getInstance().saveSkinPlan(plan);
        // The baseline is read after the local save but before the broadcast, so nothing has been
        // sent yet. It serves both the wait condition and the final count.
        int plans = server.rows("plans").size();
        // Queue one record and its picture the way the mirror result screen does.
        long clientId = 4242L;
        DataSectionMode section = new DataSectionMode(GroupDataDimension.GroupDimensionMoist);
        SparseArray<DataRowMode> rows = new SparseArray<DataRowMode>();
        // Rows are keyed by each child dimension's value: water 45 and oil 30, in one moist
        // section.
        rows.put(ChildDataDimension.ChildDimensionWater.getValue(), new DataRowMode(ChildDataDimension.ChildDimensionWater, 45));
        rows.put(ChildDataDimension.ChildDimensionOil.getValue(), new DataRowMode(ChildDataDimension.ChildDimensionOil, 30));
        section.setRowModes(rows);
        section.setDevice(TestDeviceType.TestDeviceTypeMirror);
        section.setPart(TestPartType.TestPartTypeForeHead);
        section.setTestDate(DataSectionMode.currentDate());
        SqliteDao dao = SqliteDao.getInstance();
        // The section params are built for this one section and client id, then serialised to JSON
        // and stored with the upload-data action type value, so that queue holds one row.
        dao.insertUploadData(clientId, JsonUtils.mapToJson(ParamBuilder.getInstance()
                .buildSectionParams(Collections.singletonList(section), clientId)).toString(),
                HttpActionType.HttpActionTypeUploadData.getValue());
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pl_1.jpg");
        FileOutputStream out = new FileOutputStream(picture);
        // Five bytes are written so the image row points at a file that exists and is not empty.
        out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        out.close();
        UploadImageData image = new UploadImageData();
        image.clientId = clientId;
        image.imagePath = picture.getPath();
        image.pictureType = "PL";
        // Both the take time and the upload time reuse the section's test date string.
        image.takeTime = section.getTestDateString();
        image.uploadTime = section.getTestDateString();
        dao.insertUploadImages(Collections.singletonList(image));

        // The connected Wi-Fi NetworkInfo travels as EXTRA_NETWORK_INFO on
        // NETWORK_STATE_CHANGED_ACTION, the form a Wi-Fi state broadcast carries.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        Intent intent = new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        intent.putExtra(WifiManager.EXTRA_NETWORK_INFO, wifi);
        RuntimeEnvironment.getApplication().sendBroadcast(intent);

        // Both conditions must hold before any assertion. Waiting on only one could let the checks
        // run while the other upload is still pending.
        TestHost.idleUntil(() -> dao.getAllUploadImages().isEmpty() && server.rows("plans").size() != plans);
        JsonObject record = null;
        // Every server record is scanned and the last one whose clientId string equals "4242" is
        // kept. If none matches, record stays null and the next line throws.
        for (JsonElement row : server.rows("records")) {
            if (row.getAsJsonObject().get("clientId").getAsString().equals(String.valueOf(clientId))) {
                record = row.getAsJsonObject();
            }
        }
        assertEquals(String.valueOf(clientId), record.get("clientId").getAsString());
        // One entry in pictureList shows the queued image was attached to this record rather than
        // sent separately.
        assertEquals(1, record.getAsJsonArray("pictureList").size());
        assertTrue(dao.getUploadData().isEmpty());
        assertTrue(dao.getAllUploadImages().isEmpty());
        // The count must rise by exactly one, not merely change as the wait condition allows.
        assertEquals(plans + 1, server.rows("plans").size());
    }
}
