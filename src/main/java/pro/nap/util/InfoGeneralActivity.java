package pro.nap.util;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

public class InfoGeneralActivity extends AppCompatActivity {

    public String content;

    public final String getContent() {
        return content;
    }

    public final void setContent(String content) {
        this.content = content;
    }

    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = this.getSupportActionBar();
        // The action bar can be null, so hide() is called only when one exists.
        if (actionBar != null) {
            actionBar.hide();
        }

    }

}
