package app.callback;

import app.model.Account;

public interface InitListener {
    /**
     * Called on AppInitializer's worker thread: 1 with the account, or 0 with null on failure.
     */
    void onResult(int result, Account account);
}
