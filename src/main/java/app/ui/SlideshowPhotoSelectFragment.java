/*
 * Lets the user pick up to 30 images from a grid fed by a loader and pass them on. Each tap
 * toggles an image's _id in selectedIds, which drives the Done and Clear buttons and a title
 * showing how many picks remain. Done hands the IDs to a new PhotoSendFragment. The selection is
 * saved as a long array in onSaveInstanceState and rebuilt in onCreate.
 */
package app.ui;

import androidx.loader.app.LoaderManager;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Iterator;

import app.media2.BitmapRequestQueue;
import app.push.CallbackWrapper;
import jp.co.renbezo.spnavi.R;

public final class SlideshowPhotoSelectFragment extends BaseFragment
        implements View.OnClickListener, AdapterView.OnItemClickListener {

    public BitmapRequestQueue imageLoader;
    public Button doneButton;
    public Button clearButton;
    public SongThumbnailAdapter imageAdapter;
    public GridView imageGrid;
    /**
     * Picked image IDs as Long values, in pick order; onItemClick never adds a duplicate and never
     * goes past 30.
     */
    public ArrayList selectedIds;
    public final CallbackWrapper loaderCallbacks;

    public SlideshowPhotoSelectFragment()
    {
        selectedIds = new ArrayList();
        loaderCallbacks = new CallbackWrapper(this, 16);
    }

    public void onClick(View view)
    {
        int id = view.getId();
        // Clear empties the selection and puts the buttons and title back in their empty state;
        // Done copies the Long list into a long array, keeping the order.
        if(id != R.id.btn_clear)
        {
            if(id == R.id.btn_done)
            {
                long array[] = new long[selectedIds.size()];
                int i = 0;
                Iterator iterator = selectedIds.iterator();
                do
                {
                    if(!iterator.hasNext())
                        break;
                    Long long1 = (Long)iterator.next();
                    array[i] = long1.longValue();
                    i++;
                } while(true);
                PhotoSendFragment photosendfragment = new PhotoSendFragment();
                Bundle bundle = new Bundle();
                bundle.putLongArray("KEY_SELECTED_IMAGES", array);
                bundle.putInt("KEY_LAUNCH_MODE", 2);
                photosendfragment.setArguments(bundle);
                pushFragment(null, photosendfragment);
            }
        } else
        {
            selectedIds.clear();
            doneButton.setEnabled(false);
            clearButton.setEnabled(false);
            setTitleRes(R.string.slideshow);
            imageAdapter.notifyDataSetChanged();
        }
    }

    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        // A saved bundle is expected to hold the array that onSaveInstanceState writes; the
        // initial capacity of 30 matches the pick limit.
        if(bundle == null)
        {
            selectedIds = new ArrayList(30);
        } else
        {
            long al[] = bundle.getLongArray("KEY_SELECTED_ITEM_LIST");
            selectedIds = new ArrayList(30);
            for(int i = 0; i < al.length; i++)
                selectedIds.add(Long.valueOf(al[i]));

        }
        // restartLoader drops any earlier loader with id 0 and queries again with the fragment's
        // arguments.
        LoaderManager.getInstance(this).restartLoader(0, getArguments(), loaderCallbacks);
        imageLoader = new BitmapRequestQueue(appContext, getLoaderManager());
        imageAdapter = new SongThumbnailAdapter(this, appContext);
    }

    public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
    {
        View view = layoutinflater.inflate(R.layout.fragment_photo_select, viewgroup, false);
        doneButton = (Button)view.findViewById(R.id.btn_done);
        doneButton.setOnClickListener(this);
        clearButton = (Button)view.findViewById(R.id.btn_clear);
        clearButton.setOnClickListener(this);
        imageGrid = (GridView)view.findViewById(R.id.grid_images);
        imageGrid.setOnItemClickListener(this);
        ((TextView)view.findViewById(R.id.text_max)).setText(appContext.getString(R.string.image_select_max, new Object[] {
            Integer.valueOf(30)
        }));
        imageGrid.setAdapter(imageAdapter);
        return view;
    }

    public void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        // Each grid item is a Cursor row, and its _id column identifies the image.
        Object obj = (Cursor)adapterview.getItemAtPosition(i);
        Cursor cursor = (Cursor)obj;
        int columnIndex = cursor.getColumnIndex("_id");
        long l1 = cursor.getLong(columnIndex);
        Long long1 = Long.valueOf(l1);
        if(selectedIds.contains(long1))
        {
            // Removes by value, because the Long argument selects remove(Object) rather than
            // remove(int index).
            selectedIds.remove(Long.valueOf(l1));
            imageAdapter.notifyDataSetChanged();
        } else
        if(selectedIds.size() < 30)
        {
            selectedIds.add(Long.valueOf(l1));
            imageAdapter.notifyDataSetChanged();
        } else
        {
            // At the limit a long toast is shown and the selection stays unchanged.
            Toast toast = Toast.makeText(getActivity().getApplicationContext(), R.string.photo_select_over, Toast.LENGTH_LONG);
            obj = toast;
            ((Toast)obj).show();
        }
        // Title example: with 3 picks it shows 27 remaining, and at 30 picks it shows 0.
        if(selectedIds.isEmpty())
        {
            doneButton.setEnabled(false);
            clearButton.setEnabled(false);
            setTitleRes(R.string.slideshow);
        } else
        {
            doneButton.setEnabled(true);
            clearButton.setEnabled(true);
            setTitle(appContext.getString(R.string.select_image_remaining, new Object[] {
                Integer.valueOf(30 - selectedIds.size())
            }));
        }
    }

    public void onResume()
    {
        super.onResume();
        // Repeats the button and title logic from onItemClick so the screen matches a selection
        // restored in onCreate.
        if(selectedIds.isEmpty())
        {
            doneButton.setEnabled(false);
            clearButton.setEnabled(false);
            setTitleRes(R.string.slideshow);
        } else
        {
            doneButton.setEnabled(true);
            clearButton.setEnabled(true);
            setTitle(appContext.getString(R.string.select_image_remaining, new Object[] {
                Integer.valueOf(30 - selectedIds.size())
            }));
        }
    }

    public void onSaveInstanceState(Bundle bundle)
    {
        // Saves the IDs in pick order under the key that onCreate reads back.
        long array[] = new long[selectedIds.size()];
        int i = 0;
        Iterator it = selectedIds.iterator();
        do
        {
            if(!it.hasNext())
                break;
            Long long1 = (Long)it.next();
            array[i] = long1.longValue();
            i++;
        } while(true);
        bundle.putLongArray("KEY_SELECTED_ITEM_LIST", array);
    }
}
