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

/**
 * Stores a new WebLink from a typed title and URL, after the links stored before. Started by
 * MainActivity's add button.
 */
public class CreateLinkActivity extends AppCompatActivity {

    private Realm realm;

    private EditText titleView;

    private EditText urlView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This Realm stays open until onDestroy closes it; the save uses it.
        realm = Realm.getDefaultInstance();
        setContentView(R.layout.activity_createlink);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        titleView = findViewById(R.id.title);
        urlView = findViewById(R.id.url);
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

            // getNextIndex returns the highest index in use, so the new link goes after it.
            WebLink webLink = new WebLink(urlString, titleString, RealmService.getNextIndex(realm) + 1);
            RealmService.insertWebLink(webLink, realm);

            finish();
        }

        return super.onOptionsItemSelected(item);
    }
}
