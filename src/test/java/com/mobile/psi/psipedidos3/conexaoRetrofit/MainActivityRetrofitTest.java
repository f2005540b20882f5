/*
 * Robolectric tests of the Retrofit posting screen. The first test starts a local ServidorWeb on
 * the port of conexaoRetrofitUrl. It checks that an empty name or job only raises a toast, then
 * that a full post shows the echoed record. The second test runs with no server and expects an
 * error toast and empty output. Both wait through espera, which runs the main looper between
 * checks.
 */
package com.mobile.psi.psipedidos3.conexaoRetrofit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.mobile.psi.psipedidos3.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.Callable;

import servidorweb.ServidorWeb;

@RunWith(RobolectricTestRunner.class)
public class MainActivityRetrofitTest {

    @Test
    public void camposVaziosNaoEnviamEORegistroCriadoAparece() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The port is taken from the app's own Retrofit URL, so the screen's requests reach this
        // server.
        ServidorWeb servidor = new ServidorWeb(Uri.parse(app.getString(R.string.conexaoRetrofitUrl)).getPort(), new File("."));
        try {
            MainActivityRetrofit tela = Robolectric.buildActivity(MainActivityRetrofit.class).setup().get();
            EditText nome = tela.findViewById(R.id.txtName);
            EditText cargo = tela.findViewById(R.id.txtJob);
            final TextView saida = tela.findViewById(R.id.lblOutput);

            // An empty name is rejected with a toast before an empty job is checked.
            nome.setText("");
            tela.findViewById(R.id.btnPostData).performClick();
            assertEquals("Please Enter Name", ShadowToast.getTextOfLatestToast());
            nome.setText("Ana Souza");
            cargo.setText("");
            tela.findViewById(R.id.btnPostData).performClick();
            assertEquals("Please Enter Job", ShadowToast.getTextOfLatestToast());

            cargo.setText("Vendedora & gerente");
            tela.findViewById(R.id.btnPostData).performClick();
            // The reply comes back asynchronously, so the test waits for the output text.
            espera(() -> saida.getText().length() > 0);
            // id 1: the empty fields sent nothing before.
            assertTrue(saida.getText().toString(),
                    saida.getText().toString().startsWith("teste: name: Ana Souza, job: Vendedora & gerente, id: 1, createdAt: 20"));
        } finally {
            // The server is stopped in finally, so its port is freed even when an assertion fails.
            servidor.para();
        }
    }

    @Test
    public void semServidorMostraErro() throws Exception {
        MainActivityRetrofit tela = Robolectric.buildActivity(MainActivityRetrofit.class).setup().get();
        tela.findViewById(R.id.btnPostData).performClick();
        espera(() -> "Aconteceu erro.".equals(ShadowToast.getTextOfLatestToast()));
        // After the failure the output label is still empty.
        assertEquals("", ((TextView) tela.findViewById(R.id.lblOutput)).getText().toString());
    }

    /**
     * Tries up to 200 times, idling the main looper and sleeping 50 ms each time (200 × 50 ms,
     * about 10 s). It then asserts the condition once more, so a timeout fails the test.
     */
    private static void espera(Callable<Boolean> condicao) throws Exception {
        for (int i = 0; i < 200 && !condicao.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(condicao.call());
    }
}
