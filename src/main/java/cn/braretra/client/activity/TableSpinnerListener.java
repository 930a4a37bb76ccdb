/*
 * Reloads the change-table activity's table list whenever the spinner selection changes, passing
 * the selected item's text to a new LoadTableListTask. When the selection is cleared, nothing
 * happens.
 */
package cn.braretra.client.activity;

import android.view.View;
import android.widget.AdapterView;

class TableSpinnerListener implements AdapterView.OnItemSelectedListener {

        ChangeTableActivity activity;

        TableSpinnerListener(ChangeTableActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            new LoadTableListTask(activity).execute(parent.getItemAtPosition(pos).toString());
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }
