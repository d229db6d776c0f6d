package com.zallalin.aplication.template.customComponents;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * Layout manager of the editor's header row of tabs.
 */
public class MyCustomLayoutManager extends LinearLayoutManager {

    public MyCustomLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
