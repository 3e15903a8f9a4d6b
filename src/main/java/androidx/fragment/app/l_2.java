package androidx.fragment.app;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * androidx's Fragment as the app's fragments see it, under the shrunk names they call and
 * override; the lifecycle calls are handed on to those names.
 */
public class l_2 extends Fragment {

    /** The host activity; null once the fragment has left it. */
    public final FragmentActivity u0() {
        return getActivity();
    }

    public final Context B0() {
        return requireContext();
    }

    public final Resources Q0() {
        return getResources();
    }

    public final Bundle z0() {
        return getArguments();
    }

    public final void x2(Bundle arguments) {
        setArguments(arguments);
    }

    public void n1(Context context) {
        super.onAttach(context);
    }

    @Override
    public final void onAttach(Context context) {
        n1(context);
    }

    public View u1(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return u1(inflater, container, savedInstanceState);
    }

    public void K1(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        K1(requestCode, permissions, grantResults);
    }
}
