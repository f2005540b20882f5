/*
 * One Robolectric test of the V5 sync screen on a registered device, with BANCOTEMIMAGEM set and
 * an old local ULTIMA_ATUALIZACAO value. The test presses Sync and waits for the V5 task to
 * finish. It then checks that the local value now matches the central psi_id value and that the
 * window accepts touches again. Finally it checks that the image button is visible and opens
 * SincronizacaoImagem.
 */
package com.mobile.psi.psipedidos3.bancoDeDados;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;

import com.mobile.psi.psipedidos3.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SincronizacaoV5Test {

    @Test
    public void cadastroConferidoSincronizaEImagensAbremSincronizacaoImagem() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ServidorCentral.novoAparelho(app);
        ServidorCentral.carregaBancos(app);
        ServidorCentral.cadastraAparelho(app);
        // SharedPrefe is initialized with the application before the flag is written.
        SharedPrefe.inicializaSharedPreferences(app);
        SharedPrefe.atualizaBooleanSD("BANCOTEMIMAGEM", true);
        // An old value, so the comparison below can only pass if the sync overwrote it.
        DbHelper.getInstance(app).salvaValor("ULTIMA_ATUALIZACAO", "2001-01-01");

        final SincronizacaoV5 tela = Robolectric.buildActivity(SincronizacaoV5.class, new Intent(app, SincronizacaoV5.class)).setup().get();
        tela.findViewById(R.id.botaoSincv5).performClick();
        ServidorCentral.espera(() -> ServidorCentral.estado(tela.asynctaskSincronizacaoV5) == android.os.AsyncTask.Status.FINISHED);

        // The registration check wrote the account's psi_id.id_ultima_atualizacao over the old value.
        try (java.sql.Connection c = ServidorCentral.conexao(app, app.getString(R.string.conexaoDatabaseDefault));
             java.sql.ResultSet rs = c.createStatement().executeQuery("SELECT id_ultima_atualizacao FROM psi_id")) {
            rs.next();
            // The central value is the expected one, the local saved value the actual one.
            assertEquals(rs.getString(1), DbHelper.getInstance(app).recebeValorSalvo("ULTIMA_ATUALIZACAO"));
        }
        // ANDing with FLAG_NOT_TOUCHABLE gives 0 only when that flag is cleared, that is, when the
        // screen is usable again after the sync.
        assertEquals(0, tela.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        View imagens = tela.findViewById(R.id.botaoSincv5Imagem);
        // The image button is expected to be visible with BANCOTEMIMAGEM set to true above.
        assertEquals(View.VISIBLE, imagens.getVisibility());
        imagens.performClick();
        assertEquals(SincronizacaoImagem.class.getName(), shadowOf(tela).getNextStartedActivity().getComponent().getClassName());
    }
}
