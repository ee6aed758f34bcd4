package app.moviesend;

import app.ui.BaseFragment;
import app.zenbelix.PhotoCategoryFragment;

/**
 * Movie send screen. A movie is made from the phone's photos as a slide show: creation opens the
 * album picker of the slide show maker (PhotoCategoryFragment kind 0). The storage permissions are
 * asked first (ClickHandler, PermissionDialogListener).
 */
public class MovieSendFragment extends BaseFragment {

    public void startMovieCreation() {
        pushFragment(null, new PhotoCategoryFragment(0));
    }
}
