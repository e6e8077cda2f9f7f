/*
 * Checks AirApplication's start, which Robolectric runs once before the test. It makes the cache
 * folder, sets a positive screen size, and on each onCreate rebuilds the static product list from
 * the JSON stored through mBlSettingUnits. A stored list comes back with its model and pid, and
 * JSON that cannot be parsed leaves the list empty without throwing.
 */
package com.ixretra.aircondition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.ixretra.aircondition.common.app.BLSettings;
import com.ixretra.aircondition.common.app.BLStorageUtils;
import com.ixretra.aircondition.data.ProductInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AirApplicationTest {

    @Test
    public void startRestoresStoredProductsAndSetsUpFoldersAndScreenSize() {
        AirApplication app = (AirApplication) RuntimeEnvironment.getApplication();
        // The start has already made this folder before the test body runs.
        assertTrue(new File(BLStorageUtils.CACHE_PATH).isDirectory());
        assertTrue(BLSettings.P_WIDTH > 0 && BLSettings.P_HEIGHT > 0);

        // The device list stores what it fetched; the next start has it again.
        ProductInfo product = new ProductInfo();
        product.setModel("EXP26V578HW");
        product.setPid("0000000000000000000000009b4f0000");
        AirApplication.mBlSettingUnits.setProductInfo(JSON.toJSONString(Collections.singletonList(product)));
        // Cleared first, so a size of 1 proves that onCreate reloaded the stored list rather than
        // keeping an old one.
        AirApplication.mProductInfoList.clear();
        app.onCreate();
        assertEquals(1, AirApplication.mProductInfoList.size());
        assertEquals("EXP26V578HW", AirApplication.mProductInfoList.get(0).getModel());
        assertEquals("0000000000000000000000009b4f0000", AirApplication.mProductInfoList.get(0).getPid());

        // A damaged store starts with no products rather than failing.
        AirApplication.mBlSettingUnits.setProductInfo("{not json");
        // Text that is not valid JSON leaves the list empty, and onCreate still returns normally.
        app.onCreate();
        assertTrue(AirApplication.mProductInfoList.isEmpty());
    }
}
