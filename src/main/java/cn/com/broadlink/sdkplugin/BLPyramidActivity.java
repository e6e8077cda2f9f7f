/*
 * Base activity that forwards its create, destroy, resume and pause callbacks to BLPicker, but
 * only while enabled is true. enabled starts false and can be set only through the private
 * enablePicker.
 */
package cn.com.broadlink.sdkplugin;

import android.app.Activity;
import android.os.Bundle;

public class BLPyramidActivity extends Activity {

    private boolean enabled = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (enabled) {
            BLPicker.onCreate(this);
        }
    }

    @Override
    protected void onDestroy() {
        // In each callback, super runs first and the forwarding follows.
        super.onDestroy();
        if (enabled) {
            BLPicker.onDestroy(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (enabled) {
            BLPicker.onResume(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (enabled) {
            BLPicker.onPause(this);
        }
    }

    private void enablePicker() {
        this.enabled = true;
    }

}
