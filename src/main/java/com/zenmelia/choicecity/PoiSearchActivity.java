/*
 * Sets the POI search layout as its content and looks up its autocomplete field, search button and
 * map view. onCreate is the only override, and it attaches no listeners to these views.
 */
package com.zenmelia.choicecity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.AutoCompleteTextView;
import android.widget.Button;

import com.baidu.mapapi.map.MapView;
import com.zenmelia.lanyangdianzi.R;

public class PoiSearchActivity extends FragmentActivity {
    private AutoCompleteTextView textView;
    private Button btn_search;
    private MapView mapView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_poisearch);
        textView = (AutoCompleteTextView) findViewById(R.id.actv_context);
        btn_search = (Button) findViewById(R.id.btn_search);
        mapView = (MapView) findViewById(R.id.bmapView);

    }
}
