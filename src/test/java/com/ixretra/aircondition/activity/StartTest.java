package com.ixretra.aircondition.activity;

import static org.junit.Assert.assertEquals;

import com.ixretra.aircondition.AirApplication;
import com.ixretra.aircondition.AppStart;
import com.ixretra.aircondition.cloud.CloudStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.com.broadlink.base.BLLoginResult;
import cn.com.broadlink.sdk.BLLet;
import cn.com.broadlink.sdk.param.account.BLRegistParam;

/** The app's start: LoadingActivity routes by the stored session. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private CloudStandIn cloud;

    @Before
    public void startCloud() throws Exception {
        BLLet.resetStandIn();
        cloud = AppStart.startCloud();
    }

    @After
    public void stopCloud() {
        cloud.stop();
    }

    @Test
    public void firstLaunchRoutesToAccountScreen() throws Exception {
        assertEquals(AccountActivity.class, AppStart.launch().getClass());
    }

    @Test
    public void savedSessionRoutesToDeviceList() throws Exception {
        BLLet.Account.sendRegVCode("user@home.test", "61");
        BLRegistParam param = new BLRegistParam();
        param.setPhoneOrEmail("user@home.test");
        param.setPassword("secret123");
        param.setCode(BLLet.Account.lastVerificationCode("user@home.test"));
        BLLoginResult login = BLLet.Account.regist(param, null);
        AirApplication.mBlUserInfoUnits.login(login.getUserid(), "user@home.test", login.getLoginsession(),
                login.getNickname(), login.getIconpath());

        assertEquals(DeviceListActivity.class, AppStart.launch().getClass());
    }
}
