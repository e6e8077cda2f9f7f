/*
 * Round-trips a BLBindInfoResult through an Android Parcel under Robolectric. A result with a
 * status, a message and one bind entry is written, read back through CREATOR, and then checked for
 * its status, message and first entry's nickname.
 */
package cn.com.broadlink.sdk.result.account;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** A bind-info result sent through a Parcel, as an intent extra carries it. */
@RunWith(RobolectricTestRunner.class)
public class BLBindInfoResultTest {

    @Test
    public void parcelKeepsTheStatusAndTheBindings() {
        BLBindInfoResult result = new BLBindInfoResult();
        result.setStatus(-1009);
        result.setMsg("Session expired");
        BLBindInfoResult.BindInfo info = new BLBindInfoResult.BindInfo();
        info.setThirdtype("wechat");
        info.setNickname("Lounge");
        result.setBindInfos(Collections.singletonList(info));

        Parcel parcel = Parcel.obtain();
        result.writeToParcel(parcel, 0);
        // writeToParcel leaves the position at the end of the written data, so the position is set
        // back to 0 before createFromParcel reads from the first byte.
        parcel.setDataPosition(0);
        BLBindInfoResult copy = BLBindInfoResult.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertEquals(-1009, copy.getStatus());
        assertEquals("Session expired", copy.getMsg());
        assertEquals("Lounge", copy.getBindInfos().get(0).getNickname());
    }
}
