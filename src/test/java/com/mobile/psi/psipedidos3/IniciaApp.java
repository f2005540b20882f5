package com.mobile.psi.psipedidos3;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.config.ConfigurationRegistry;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

/**
 * The README's start command (not a test: surefire runs it only by name). Starts the manifest's
 * launcher Activity under Robolectric, prints the texts its screen shows (and those of a screen or
 * notice it opens) and, where native graphics load, saves target/inicio.png. With -Dsincroniza it
 * first taps the Sincronização tile and the screen's Sync button, as a seller does, then comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class IniciaApp {

    @Test
    public void inicia() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The host's part: a device creates the manifest's content providers before the app runs, and has
        // an id (the Login screen's number comes from it; the same on every start).
        Robolectric.setupContentProvider(PicassoProvider.class);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60789");
        Intent inicio = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<? extends Activity> menu = abre(inicio);
        Activity activity = menu.get();
        // The menu's checks against the central server answer with a notice.
        espera(() -> ShadowDialog.getLatestDialog() != null, 10000);
        if (System.getProperty("sincroniza") != null) {
            activity.findViewById(R.id.mainActivity_Sincronizacao).performClick();
            menu.pause().stop();
            Activity sincronizacao = abre(aberta(activity)).get();
            ShadowDialog.reset();
            sincronizacao.findViewById(R.id.botaoSincv5).performClick();
            espera(() -> ShadowDialog.getLatestDialog() != null, 600000);
            imprime(sincronizacao);
            sincronizacao.finish();
            ShadowDialog.reset();
            menu.restart().start().resume();
            espera(() -> false, 3000);
        }
        imprime(activity);
        if (ConfigurationRegistry.get(GraphicsMode.Mode.class) == GraphicsMode.Mode.NATIVE) {
            View raiz = activity.getWindow().getDecorView();
            Bitmap imagem = Bitmap.createBitmap(raiz.getWidth(), raiz.getHeight(), Bitmap.Config.ARGB_8888);
            raiz.draw(new Canvas(imagem));
            File png = new File("target/inicio.png");
            try (FileOutputStream saida = new FileOutputStream(png)) {
                imagem.compress(Bitmap.CompressFormat.PNG, 100, saida);
            }
            System.out.println("== " + png.getAbsolutePath());
        }
        Intent aberta = aberta(activity);
        if (aberta != null) {
            imprime(abre(aberta).get());
        }
    }

    /** The latest screen of the app that activity started (not the system's permission request). */
    private static Intent aberta(Activity activity) {
        for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null) return i;
        }
        return null;
    }

    private static ActivityController<? extends Activity> abre(Intent intent) throws ClassNotFoundException {
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
    }

    /** Runs the main looper, where the app's tasks answer, until fim holds or the time is up. */
    private static void espera(BooleanSupplier fim, long milissegundos) throws InterruptedException {
        long limite = System.currentTimeMillis() + milissegundos;
        while (!fim.getAsBoolean() && System.currentTimeMillis() < limite) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static void imprime(Activity activity) {
        System.out.println("== " + activity.getClass().getName());
        imprime(activity.getWindow().getDecorView());
        Dialog aviso = ShadowDialog.getLatestDialog();
        Context dono = aviso == null ? null : aviso.getContext();
        while (dono instanceof ContextWrapper && dono != activity) dono = ((ContextWrapper) dono).getBaseContext();
        if (dono == activity && aviso.isShowing()) {
            System.out.println("-- aviso:");
            imprime(aviso.getWindow().getDecorView());
        }
    }

    private static void imprime(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) imprime(((ViewGroup) view).getChildAt(i));
        }
    }
}
