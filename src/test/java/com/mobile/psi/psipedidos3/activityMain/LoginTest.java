/*
 * Checks the Login screen under Robolectric with a fixed device id. The unique number that
 * BancoDeFuncoes derives from that id is stored in the local banco_dados table, and the screen
 * must show it in loginUsuario. The share button must offer it as a plain-text chooser, and the
 * back button must finish the screen. A share target is registered by hand first, so a plain-text
 * ACTION_SEND has an activity to resolve to.
 */
package com.mobile.psi.psipedidos3.activityMain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Settings;
import android.widget.TextView;

import com.mobile.psi.psipedidos3.R;
import com.mobile.psi.psipedidos3.bancoDeDados.DbHelper;
import com.mobile.psi.psipedidos3.bancoDeFuncoes.BancoDeFuncoes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void mostraNumeroCompartilhaEVolta() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // A fixed ANDROID_ID makes the derived number the same on every run, which lets the test
        // pin its exact value below.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "abcdefghij");
        String numero = new BancoDeFuncoes().retornaNumeroUnico(app);
        // The row that the sync's registration step (atualizaUsuarioDatabase) writes on first use.
        DbHelper.getInstance(app).insertPSi("banco_dados", new String[]{"bd_nome", "bd_numero_unico"},
                new String[]{app.getString(R.string.conexaoNome), numero});
        // A dummy component that accepts ACTION_SEND with text/plain in the default category gives
        // the package manager a receiver for the share.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(new ComponentName("share", "Share"));
        IntentFilter filtro = new IntentFilter(Intent.ACTION_SEND);
        filtro.addCategory(Intent.CATEGORY_DEFAULT);
        filtro.addDataType("text/plain");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(new ComponentName("share", "Share"), filtro);

        ActivityController<Login> controller = Robolectric.buildActivity(Login.class).setup();
        Login login = controller.get();

        // The number comes from retornaNumeroUnico before the screen is built, so this pins the
        // derivation itself, not only what the screen shows.
        assertEquals("IJEFGHABCD", numero);
        assertEquals(numero, ((TextView) login.findViewById(R.id.loginUsuario)).getText().toString());

        login.findViewById(R.id.botaoCompartilharLogin).performClick();
        // The chooser wraps the real share intent in EXTRA_INTENT, which is unwrapped next to
        // check its type and text.
        Intent chooser = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent enviado = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", enviado.getType());
        assertEquals(numero, enviado.getStringExtra(Intent.EXTRA_TEXT));

        login.findViewById(R.id.botaoVoltar).performClick();
        // isFinishing is true once finish() has been called, so the back button has closed the
        // screen.
        assertTrue(login.isFinishing());
    }
}
