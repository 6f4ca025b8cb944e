/*
 * Stand-in for the text editor library's screen (not served by any registry here): an EditText
 * and Done, which returns the typed text as a TextInfo in extra "textinfo".
 */
package com.textedit.text;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class TextEditActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText editText = new EditText(this);
        layout.addView(editText);
        Button done = new Button(this);
        done.setText("Done");
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK, new Intent().putExtra("textinfo", new TextInfo(editText.getText().toString())));
                finish();
            }
        });
        layout.addView(done);
        setContentView(layout);
    }
}
