/*
 * Fetches a JSON list of quizzes at start-up and shows each entry's text and id in a vertical
 * RecyclerView through ListItem objects. DataTask reads the whole response on a background thread,
 * and its onPostExecute step, on the main thread, fills listItems and attaches the adapter. Quizes
 * offers a second path that turns the same MyJsonArray into plain strings for a ListView whose
 * clicks open QuizActivity.
 */
package com.quavolor;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {

    private static final String URL_DATA="http://quizdata.example/ehliyet/quizzes_json.php";
    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    private List<ListItem> listItems;

    private JSONArray jsonArray;
    private ListView listView;

    /**
     * Replaced by the fetched results array on success; because it starts empty, Quizes lists
     * nothing if it is called before a fetch succeeds.
     */
    public JSONArray MyJsonArray = new JSONArray();
    public ArrayList al = new ArrayList();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);


        // The task starts before the view and list fields are set, which works because
        // onPostExecute is posted to this same main thread and cannot run until onCreate has
        // returned.
        new DataTask().execute();
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        listItems = new ArrayList<>();

    }

    public void Quizes() throws JSONException {

        // Each entry is joined as text directly followed by id with no separator, so text "Quiz"
        // and id "7" show as "Quiz7".
        for (int i = 0; i < MyJsonArray.length(); i++) {
            String text = MyJsonArray.getJSONObject(i).getString("text");
            String id = MyJsonArray.getJSONObject(i).getString("id");
            al.add(text + id);
            Log.e("App", "sinav :" + text);
        }



        ArrayAdapter adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, android.R.id.text1, al);
        listView.setAdapter(adapter);


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Toast.makeText(MainActivity.this, "" + i, Toast.LENGTH_SHORT).show();
                Log.e("App", "position :" + i);
                Intent intent = new Intent(getApplicationContext(), QuizActivity.class);
                // The extra is the zero-based row position, stored as an int.
                intent.putExtra("id", i);
                startActivity(intent);

            }
        });

    }


    public class DataTask extends AsyncTask<Void, Void, JSONObject> {

        @Override
        public JSONObject doInBackground(Void... params) {

            // Declared outside the try so the finally block can close it whether reading succeeded
            // or failed.
            BufferedReader reader = null;


            try {
                URL url = new URL(URL_DATA);


                URLConnection connection = url.openConnection();
                reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));

                StringBuffer buffer = new StringBuffer();
                String line = "";

                // Lines are appended without their line breaks, which JSON parsing tolerates
                // because newlines only ever appear as whitespace between tokens.
                while ((line = reader.readLine()) != null) {
                    buffer.append(line);
                }

                return new JSONObject(buffer.toString());


            } catch (Exception e) {
                // Any failure, from a bad URL, a network error or malformed JSON, is logged and
                // falls through to the null return.
                Log.e("App", "yourDataTask", e);
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (final IOException e) {
                        e.printStackTrace();
                    }

                }
            }

            // null tells onPostExecute that there is nothing to show.
            return null;
        }

        @Override
        public void onPostExecute(JSONObject response) {
            // On a failed fetch the list simply stays empty.
            if (response != null) {
                try {

                    Log.e("App", "Success: " + response.getString("results"));
                    // The response must be an object with a "results" array whose elements each
                    // carry "text" and "id" values.
                    MyJsonArray = response.getJSONArray("results");


                    // A missing key throws JSONException mid-loop; the catch then skips the
                    // adapter step, so entries already added are never displayed.
                    for (int i = 0; i < MyJsonArray.length(); i++) {
                        JSONObject o = MyJsonArray.getJSONObject(i);

                        ListItem listItem = new ListItem(
                                o.getString("text"),
                                o.getString("id")
                        );
                        listItems.add(listItem);
                    }

                    // A new adapter is built on each successful fetch, using the application
                    // context.
                    adapter = new MyAdapter(listItems, getApplicationContext());
                    recyclerView.setAdapter(adapter);
                } catch (final JSONException e) {
                    Log.e("App", "Failure", e);

                }


            }


        }
    }
}
