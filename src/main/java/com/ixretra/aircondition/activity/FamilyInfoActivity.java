/*
 * Displays the activity_family_info layout and nothing more; unlike its sibling screens it sets no
 * title, colours or back icon.
 */
package com.ixretra.aircondition.activity;

import android.os.Bundle;

import com.ixretra.aircondition.R;

/**************家庭信息页****************/
public class FamilyInfoActivity extends TitleActivity {

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_family_info);
    }
}
