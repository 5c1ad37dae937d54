/*
 * Reads the Builder before super.onCreate so its theme takes effect, lists contact names, returns
 * the checked ones as ContactResults on OK, and plays the Builder's close animations in finish.
 */
package com.wafflecopter.multicontactpicker;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

/**
 * Stand-in for the contact picker library's screen, which is not served for androidx: lists the
 * phone's contacts by name; OK returns the checked ones, back returns none.
 */
public class MultiContactPickerActivity extends AppCompatActivity {

    private static final int MENU_DONE = 1;

    private MultiContactPicker.Builder builder;
    private ListView list;
    private final ArrayList<String> names = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        builder = (MultiContactPicker.Builder) getIntent().getSerializableExtra(MultiContactPicker.EXTRA_BUILDER);
        if (builder.theme != 0) {
            setTheme(builder.theme);
        }
        super.onCreate(savedInstanceState);
        if (builder.titleText != null) {
            setTitle(builder.titleText);
        }
        list = new ListView(this);
        boolean single = builder.choiceMode == 1;
        list.setChoiceMode(single ? AbsListView.CHOICE_MODE_SINGLE : AbsListView.CHOICE_MODE_MULTIPLE);
        list.setVerticalScrollBarEnabled(!builder.hideScrollbar);
        list.setFastScrollEnabled(builder.showTrack);
        readContacts();
        list.setAdapter(new ArrayAdapter<>(this, single ? android.R.layout.simple_list_item_single_choice
                : android.R.layout.simple_list_item_multiple_choice, names));
        setContentView(list);
    }

    private void readContacts() {
        Cursor cursor = getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                new String[] {ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME},
                null, null, ContactsContract.Contacts.DISPLAY_NAME + " ASC");
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            // Only the name is kept, unlike the library, whose results also carry each contact's
            // phone numbers and e-mails.
            String name = cursor.getString(1);
            if (name != null) {
                names.add(name);
            }
        }
        cursor.close();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, MENU_DONE, Menu.NONE, android.R.string.ok).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != MENU_DONE) {
            return super.onOptionsItemSelected(item);
        }
        ArrayList<ContactResult> chosen = new ArrayList<>();
        SparseBooleanArray checked = list.getCheckedItemPositions();
        for (int i = 0; i < names.size(); i++) {
            if (checked != null && checked.get(i)) {
                chosen.add(new ContactResult(names.get(i)));
            }
        }
        setResult(Activity.RESULT_OK, new Intent().putExtra(MultiContactPicker.EXTRA_RESULT_SELECTION, chosen));
        finish();
        return true;
    }

    @Override
    public void finish() {
        super.finish();
        if (builder.animCloseEnter != 0 || builder.animCloseExit != 0) {
            overridePendingTransition(builder.animCloseEnter, builder.animCloseExit);
        }
    }
}
