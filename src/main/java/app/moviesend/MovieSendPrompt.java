package app.moviesend;

import app.zenbelix.TransferCallbacks;

/**
 * The "create a movie" prompt of the movie send screen; its button is a ClickHandler (kind 13 and
 * above) whose callbacks' owner is the MovieSendFragment.
 */
public final class MovieSendPrompt {
    public TransferCallbacks callbacks;

    public MovieSendPrompt(TransferCallbacks callbacks) {
        this.callbacks = callbacks;
    }
}
