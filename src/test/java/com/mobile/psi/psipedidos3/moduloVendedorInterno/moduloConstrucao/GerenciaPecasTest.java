package com.mobile.psi.psipedidos3.moduloVendedorInterno.moduloConstrucao;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.mobile.psi.psipedidos3.R;
import com.mobile.psi.psipedidos3.bancoDeDados.DbHelper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class GerenciaPecasTest {

    @Rule
    public TemporaryFolder pasta = new TemporaryFolder();

    @Before
    public void novoDbHelper() throws Exception {
        Field instancia = DbHelper.class.getDeclaredField("mInstance");
        instancia.setAccessible(true);
        instancia.set(null, null);
    }

    /**
     * The stage picked in EtapasConstrucao opens GerenciaPecas, whose camera reads a part label
     * (requisition 0001234, sequence 0005, check digits 990). The check digits are tested before
     * the ERP is asked anything: this label is refused with its message.
     */
    @Test
    public void etiquetaLidaPelaCameraChegaAVerificacao() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BitMatrix barras = new MultiFormatWriter().encode("00012340005990", BarcodeFormat.CODE_128, 400, 80);
        BufferedImage etiqueta = new BufferedImage(barras.getWidth(), barras.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < barras.getHeight(); y++) {
            for (int x = 0; x < barras.getWidth(); x++) {
                etiqueta.setRGB(x, y, barras.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        File foto = pasta.newFile("etiqueta.png");
        ImageIO.write(etiqueta, "png", foto);
        app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit()
                .putString(ProcessCameraProvider.PICTURE_SETTING, foto.getPath()).commit();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // The stage row that ConstrucaoActivity writes from the ERP.
        DbHelper.getInstance(app).gravaEtapa("3", "Montagem");

        Intent abreEtapas = new Intent(app, EtapasConstrucao.class).putExtra(app.getString(R.string.iden_usuarioControle), "7");
        EtapasConstrucao etapas = Robolectric.buildActivity(EtapasConstrucao.class, abreEtapas).setup().get();
        RecyclerView lista = etapas.findViewById(R.id.etapasConstrucao_recyclerview);
        lista.getChildAt(0).findViewById(R.id.cardviewTipoPedido).performClick();
        Intent abrePecas = shadowOf(etapas).getNextStartedActivity();

        GerenciaPecas pecas = Robolectric.buildActivity(GerenciaPecas.class, abrePecas).setup().get();
        assertEquals("Montagem", pecas.getSupportActionBar().getTitle().toString());

        String aviso = null;
        for (long fim = System.currentTimeMillis() + 20000; aviso == null && System.currentTimeMillis() < fim; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            Dialog dialogo = ShadowDialog.getLatestDialog();
            if (dialogo != null && dialogo.findViewById(R.id.builderToastTexto) != null) {
                aviso = ((TextView) dialogo.findViewById(R.id.builderToastTexto)).getText().toString();
            }
        }
        assertEquals("Digito verificador errado!", aviso);
    }
}
