// Stand-in for the com.framework bar-code scanner (not available; no camera here): the code is typed.
package com.framework.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.torlavex.courier.R;

/** Confirm returns the typed code as the "oneCode" extra with RESULT_OK; Back returns no data. */
public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        final EditText codeEt = (EditText) findViewById(R.id.capture_code_et);
        findViewById(R.id.capture_confirm_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = codeEt.getText().toString().trim();
                if (!TextUtils.isEmpty(code)) {
                    setResult(RESULT_OK, new Intent().putExtra("oneCode", code));
                    finish();
                }
            }
        });
    }
}
