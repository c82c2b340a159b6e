/*
 * Lets the user change the title and typed URL of one stored link. onCreate opens a Realm, looks
 * up the link by the "index" extra and fills both text fields from it. The save menu action passes
 * the field texts and the same index to RealmService.updateWebLink and closes the screen. The
 * Realm stays open from onCreate until onDestroy, so the loaded link is only read between those
 * two calls.
 */
package com.galviria.weblauncher.create;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import com.galviria.weblauncher.R;
import com.galviria.weblauncher.data.WebLink;
import com.galviria.weblauncher.service.RealmService;

import io.realm.Realm;

public class EditLinkActivity extends AppCompatActivity {

    private Realm realm;

    private EditText titleView;

    private WebLink webLink;

    private EditText urlView;

    /**
     * Primary key of the link being edited, taken from the "index" extra, or -1 when the extra is
     * absent.
     */
    private int index;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        realm = Realm.getDefaultInstance();
        setContentView(R.layout.activity_createlink);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        titleView = findViewById(R.id.title);
        urlView = findViewById(R.id.url);

        index = getIntent().getIntExtra("index", -1);
        webLink = RealmService.getWebLink(realm, index);

        // Both fields start with the stored values, so saving without edits writes the same title
        // and URL back.
        titleView.setText(webLink.getTitle());
        urlView.setText(webLink.getInputURL());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        realm.close();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_createlink, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == R.id.action_save) {

            String urlString = urlView.getText().toString();
            String titleString = titleView.getText().toString();

            // The update is keyed by index rather than made through webLink, and the texts are
            // passed exactly as typed, with no URL formatting here.
            RealmService.updateWebLink(index, urlString, titleString, realm);

            finish();
        }

        return super.onOptionsItemSelected(item);
    }
}
