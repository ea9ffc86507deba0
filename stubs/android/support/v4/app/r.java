// Stand-in for the Android support library's FragmentTransaction under its obfuscated name r: hands on to android.app.FragmentTransaction.
package android.support.v4.app;

public class r {
    private final android.app.FragmentTransaction transaction;

    r(android.app.FragmentTransaction transaction) {
        this.transaction = transaction;
    }

    public r b(int containerViewId, i fragment, String tag) {
        transaction.replace(containerViewId, fragment, tag);
        return this;
    }

    public r a(String name) {
        transaction.addToBackStack(name);
        return this;
    }

    public r b(i fragment) {
        transaction.hide(fragment);
        return this;
    }

    public r c(i fragment) {
        transaction.show(fragment);
        return this;
    }

    public int c() {
        return transaction.commit();
    }
}
