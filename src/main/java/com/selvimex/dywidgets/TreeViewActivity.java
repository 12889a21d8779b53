/*
 * Walks three levels in one ListView: brands, then the chosen brand's categories, then that
 * brand's models. Each tap records the chosen name (and, at the brand level, its code), raises
 * level by one and loads the next list on a background thread. A tap at the model level returns
 * the result and finishes. names and codes are parallel lists holding the level last loaded, and
 * they are changed only on the UI thread.
 */
package com.selvimex.dywidgets;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.brand.BrandItem;
import com.selvimex.domain.category.CategoryItem;
import com.selvimex.model.ModelItem;
import com.selvimex.networkmanager.NetworkManagerConstants;
import com.selvimex.pdimanager.MZPDIManager;
import com.selvimex.pdimanager.PdiFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Picks a product from the brand, category and model tree and returns its model code as "sku"
 * and "brand|category|model" as "skuDesc".
 */
public class TreeViewActivity extends AppCompatActivity {

    private final Gson gson = new Gson();
    private final List<String> names = new ArrayList<>();
    private final List<String> codes = new ArrayList<>();
    /**
     * Names chosen at the brand and category levels, read back when building skuDesc.
     */
    private final String[] picked = new String[2];
    /**
     * 0 for brands, 1 for categories, 2 for models.
     */
    private int level;
    /**
     * Taps are ignored while a level loads, so a position is never read against the previous
     * level's list.
     */
    private boolean loading;
    /**
     * Only the brand code is kept. Categories and models are both fetched by brand, and the chosen
     * category appears only in skuDesc.
     */
    private String brandCode;
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView list = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> open(position));
        setContentView(list);
        load();
    }

    private void open(int position) {
        if (loading)
            return;
        if (level == 2) {
            // Example: picking brand B, category C and model M with code X returns sku X and
            // skuDesc B|C|M.
            setResult(RESULT_OK, new Intent().putExtra("sku", codes.get(position))
                    .putExtra("skuDesc", picked[0] + "|" + picked[1] + "|" + names.get(position)));
            finish();
            return;
        }
        picked[level] = names.get(position);
        if (level == 0)
            brandCode = codes.get(position);
        level++;
        load();
    }

    private void load() {
        loading = true;
        new Thread(() -> {
            MZPDIManager manager = PdiFactory.getMZPDIManager();
            List<String> newNames = new ArrayList<>();
            List<String> newCodes = new ArrayList<>();
            if (level == 0) {
                for (BrandItem brand : items(manager.getBrands(), BrandItem.class)) {
                    newNames.add(brand.getBrandName());
                    newCodes.add(brand.getCode());
                }
            } else if (level == 1) {
                Map<String, String> query = new HashMap<>();
                query.put("brandCode", brandCode);
                for (CategoryItem category : items(manager.getCategories(query), CategoryItem.class)) {
                    newNames.add(category.getName());
                    newCodes.add(category.getCategoryCode());
                }
            } else {
                for (ModelItem model : items(manager.getModels(NetworkManagerConstants.GET_MODEL_BY_BRAND + "?brandCode=" + brandCode), ModelItem.class)) {
                    newNames.add(model.getName());
                    newCodes.add(model.getModelCode());
                }
            }
            // The lists are swapped on the UI thread, where the adapter and the taps read them,
            // and loading is cleared only after the swap.
            runOnUiThread(() -> {
                names.clear();
                names.addAll(newNames);
                codes.clear();
                codes.addAll(newCodes);
                adapter.notifyDataSetChanged();
                loading = false;
            });
        }).start();
    }

    private <T> List<T> items(MizeResponse<?> response, Class<T> type) {
        // A null response or null items give an empty list, so that level simply shows no rows.
        List<T> items = new ArrayList<>();
        if (response != null && response.getItems() != null)
            for (Object item : response.getItems())
                items.add(gson.fromJson(gson.toJsonTree(item), type));
        return items;
    }
}
