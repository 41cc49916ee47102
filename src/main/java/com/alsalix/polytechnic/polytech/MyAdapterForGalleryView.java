/*
 * Lists gallery images with a picture, a profession, a file name and a delete button in each row,
 * taking the row data from parallel lists. Tapping delete posts the row's id and the school code
 * to deleteUrl. On success the row is removed from all four lists and the list redraws; on failure
 * the error message is shown as a toast.
 */
package com.alsalix.polytechnic.polytech;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

public class MyAdapterForGalleryView extends ArrayAdapter<String> {

    /**
     * Parallel lists: index i of each one describes the same row, so they must be equally long and
     * must change together.
     */
    ArrayList<String> images, professions, fileNames, ids;
    String schoolCode, deleteUrl;

    public MyAdapterForGalleryView(Context context, ArrayList<String> images, ArrayList<String> professions,
                                   ArrayList<String> fileNames, String schoolName, String schoolCode,
                                   ArrayList<String> ids, String teachUploadUrl, String deleteUrl) {
        // images is passed in as the adapter's backing list, so removing an entry from it also
        // lowers getCount.
        super(context, R.layout.custom_gallery, images);
        this.images = images;
        this.professions = professions;
        this.fileNames = fileNames;
        this.schoolCode = schoolCode;
        this.ids = ids;
        this.deleteUrl = deleteUrl;
    }

    @Override
    @NonNull
    public View getView(final int position, View convertView, ViewGroup parent) {
        View theView = LayoutInflater.from(getContext()).inflate(R.layout.custom_gallery, parent, false);

        ImageView theImage = (ImageView) theView.findViewById(R.id.image);
        TextView professionTextView = (TextView) theView.findViewById(R.id.profession);
        TextView fileNameTextView = (TextView) theView.findViewById(R.id.fileName);
        Button delete = (Button) theView.findViewById(R.id.delete);

        // Picasso loads the URL in the background and shows the def drawable while loading and
        // when the load fails.
        Picasso.with(getContext()).load(getItem(position)).
                placeholder(R.drawable.def).error(R.drawable.def).into(theImage);
        professionTextView.setText(professions.get(position));
        fileNameTextView.setText(fileNames.get(position));

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteImage(position);
            }
        });
        return theView;
    }

    private void deleteImage(final int position) {
        // The id is read when the button is tapped, before the request goes out.
        final String id = ids.get(position);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, deleteUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        // The row is looked up again by id because positions may have shifted
                        // while the request was in flight, for example after another delete
                        // finished first.
                        int index = ids.indexOf(id);
                        images.remove(index);
                        professions.remove(index);
                        fileNames.remove(index);
                        ids.remove(index);
                        notifyDataSetChanged();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Toast.makeText(getContext(), String.valueOf(volleyError.getMessage()), Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Hashtable rejects null keys and values, so schoolCode and the id must be
                // non-null here.
                Map<String, String> params = new Hashtable<String, String>();
                params.put("id", id);
                params.put("school_code", schoolCode);
                return params;
            }
        };
        Volley.newRequestQueue(getContext()).add(stringRequest);
    }
}
