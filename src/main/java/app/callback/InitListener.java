package app.callback;

import app.model.Account;

public interface InitListener {
    /**
     * Called on AppInitializer's worker thread; the only result passed there is 1.
     */
    void onResult(int result, Account account);
}
