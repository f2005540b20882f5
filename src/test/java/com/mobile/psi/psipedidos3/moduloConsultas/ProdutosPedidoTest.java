/*
 * Robolectric tests of the order preview screen ProdutosPedido, built on the DadosConsultas
 * fixture with a PDF share target registered. Order 11 is opened either by clicking it in the
 * not-sent list or by saving its control number and type beforehand. The tests then wait for the
 * HTML the screen loads into its WebView and check its text under different settings. They also
 * cover sharing the order as a PDF, opening the print screen and saving a signature that later
 * appears in the preview.
 */
package com.mobile.psi.psipedidos3.moduloConsultas;

import static com.mobile.psi.psipedidos3.moduloConsultas.DadosConsultas.espera;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.mobile.psi.psipedidos3.R;
import com.mobile.psi.psipedidos3.bancoDeDados.DbHelper;
import com.mobile.psi.psipedidos3.bancoDeDados.SharedPrefe;
import com.mobile.psi.psipedidos3.moduloPedidos.Assinatura;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ProdutosPedidoTest {

    /**
     * Kept for abrePedido11, which reads resource strings and the database through it.
     */
    private Application app;

    @Before
    public void dados() throws Exception {
        // reinicia must come first so that banco and the share target work on this test's fresh
        // application.
        app = DadosConsultas.reinicia();
        DadosConsultas.banco(app);
        DadosConsultas.registraCompartilhamento(app);
    }

    /**
     * The WebView is filled only after the screen's own loading, so the helper polls the shadow's
     * last loadDataWithBaseURL call; as it returns the latest load, a reload replaces what earlier
     * calls saw.
     */
    private static String html(ProdutosPedido previa) throws Exception {
        WebView webView = previa.findViewById(R.id.webviewHtmlPedidoPrevia);
        espera(() -> shadowOf(webView).getLastLoadDataWithBaseURL() != null);
        return shadowOf(webView).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void pedidoAbertoViraHtmlECompartilhaPdf() throws Exception {
        PedidosNaoEnviados lista = Robolectric.buildActivity(PedidosNaoEnviados.class).setup().get();
        RecyclerView recycler = lista.findViewById(R.id.pedidosNaoEnviados_recyclerview);
        // The list fills asynchronously, so row 0 is only clicked once its view holder exists.
        espera(() -> recycler.findViewHolderForAdapterPosition(0) != null);
        recycler.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.itemRealizadoCardview).performClick();
        Intent abre = shadowOf(lista).getNextStartedActivity();
        assertEquals(ProdutosPedido.class.getName(), abre.getComponent().getClassName());

        // The intent the list started is reused, so the preview receives exactly the extras the
        // list put in it.
        ProdutosPedido previa = Robolectric.buildActivity(ProdutosPedido.class, abre).setup().get();
        String html = html(previa);
        assertTrue(html, html.contains("Mercado Central") && html.contains("Parafuso Sextavado") && html.contains("Arruela Lisa"));
        // 40 - 2 of discount + 15
        assertTrue(html, html.contains("53,00"));
        // Settings unset: no discount or tax column, no notes.
        assertFalse(html, html.contains("Desconto") || html.contains("Imposto") || html.contains("Entregar"));

        previa.findViewById(R.id.botaoCompartilharPedido).performClick();
        // Sharing starts a chooser; the actual send intent travels inside it as EXTRA_INTENT.
        Intent escolha = shadowOf(previa).getNextStartedActivity();
        Intent envio = escolha.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/pdf", envio.getType());
        // The recipient comes from client 100's cds_email in the fixture.
        assertEquals("compras@mercado.test", envio.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        Uri uri = envio.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals("com.mobile.psi.psipedidos3.pdfprovider", uri.getAuthority());
        // The written file's path is read back from the ARQUIVOPDF preference; its name carries
        // order number 11.
        File pdf = new File(SharedPrefe.leituraStringSD("ARQUIVOPDF", ""));
        assertEquals("PED11.pdf", pdf.getName());
        // ISO_8859_1 maps each byte to one character, so binary streams inside the PDF cannot
        // break the text searches below.
        String conteudo = new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(conteudo.startsWith("%PDF-") && conteudo.contains("/Type /Page ") && conteudo.trim().endsWith("%%EOF"));

        previa.findViewById(R.id.botaoImpressaoPedido).performClick();
        assertEquals(ProdutosImpressao.class.getName(), shadowOf(previa).getNextStartedActivity().getComponent().getClassName());
    }

    private void abrePedido11() {
        DbHelper mydb = DbHelper.getInstance(app);
        // Saving the control number and type lets the preview be built with no intent at all, the
        // way the later tests open it.
        mydb.salvaValor(app.getString(R.string.PedidoControle), "11");
        mydb.salvaValor(app.getString(R.string.TipoDescricao), "VENDA");
    }

    @Test
    public void configuracoesEscolhemCodigoColunasEObservacao() throws Exception {
        DbHelper mydb = DbHelper.getInstance(app);
        // Order type VENDA is operation 51, taxed 10% of IPI for clients that are not contributors.
        mydb.insertPSi("usu_diverso", new String[]{"Usd_tipo", "Usd_chr_01", "Usd_chr_02", "Usd_int_01", "usd_dec_02"}, new String[]{"100810", "REQUISICAO", "VENDA", "51", "1"});
        // The rule matches country 1058 and state PR of client 100's city and operation 51 from
        // the row above.
        mydb.insertPSi("controle_imposto", new String[]{"ctr_tp_imposto", "ctr_cd_pais", "ctr_cd_estado", "ctr_cd_operacao", "ctr_tp_contrib", "ctr_ipi"},
                new String[]{"1", "1058", "PR", "51", "2", "10"});
        // Prd_controle>0 covers both products, so both lines of order 11 fall under the tax rule.
        mydb.updatePSi("produto", new String[]{"Prd_tp_imposto"}, new String[]{"1"}, new String[]{"Prd_controle>0"});
        SharedPrefe.atualizaStringSD(SharedPrefe.HTMLCONTROLE, "2");
        // Each of the four switches is turned on here, and the asserts below check what each adds
        // to the HTML.
        for (String ligada : new String[]{SharedPrefe.HTMLMOSTRADESCONTO, SharedPrefe.HTMLMOSTRAOBSERVACAO, SharedPrefe.HTMLMOSTRACOLABORADOR, SharedPrefe.CALCULAIMPOSTOS}) {
            SharedPrefe.atualizaBooleanSD(ligada, true);
        }
        abrePedido11();

        String html = html(Robolectric.buildActivity(ProdutosPedido.class).setup().get());
        // Alternative code, else the structured one.
        assertTrue(html, html.contains("<td> PAR-1</td>") && html.contains("<td> 01.02</td>"));
        assertTrue(html, html.contains("<b>Desconto</b>") && html.contains("<b>Imposto</b>"));
        // 10% of (40 - 2) and of 15; total 38 + 3,80 + 15 + 1,50.
        assertTrue(html, html.contains(">3,80<") && html.contains(">1,50<") && html.contains("58,30"));
        // The note written for order 11 and seller 7's name appear only with the observation and
        // seller settings on.
        assertTrue(html, html.contains("Entregar pela manhã") && html.contains("Vendedor Sete"));
    }

    @Test
    public void assinaturaGravadaApareceNaPrevia() throws Exception {
        abrePedido11();
        ActivityController<ProdutosPedido> controle = Robolectric.buildActivity(ProdutosPedido.class).setup();
        ProdutosPedido previa = controle.get();
        // Before signing, the preview holds no embedded JPEG.
        assertFalse(html(previa).contains("data:image/jpeg"));
        assertEquals(View.VISIBLE, previa.findViewById(R.id.botaoAssinaturaPedido).getVisibility());

        previa.findViewById(R.id.botaoAssinaturaPedido).performClick();
        Intent abre = shadowOf(previa).getNextStartedActivity();
        assertEquals(Assinatura.class.getName(), abre.getComponent().getClassName());
        Assinatura assinatura = Robolectric.buildActivity(Assinatura.class, abre).setup().get();
        View pad = assinatura.findViewById(R.id.assinatura_campo);
        long agora = SystemClock.uptimeMillis();
        // Down, move and up draw one stroke on the pad, so something has been drawn by the time
        // save is clicked.
        pad.dispatchTouchEvent(MotionEvent.obtain(agora, agora, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(agora, agora + 50, MotionEvent.ACTION_MOVE, 60, 40, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(agora, agora + 100, MotionEvent.ACTION_UP, 90, 60, 0));
        assinatura.findViewById(R.id.botaoSalvarAssinatura).performClick();
        // Saving closes the signature screen.
        assertTrue(assinatura.isFinishing());

        // Pausing and resuming the preview stands in for returning from the signature screen; the
        // HTML is rebuilt, so espera keeps calling html until the latest load holds the base64
        // JPEG.
        controle.pause().resume();
        espera(() -> html(previa).contains("data:image/jpeg;base64,"));
    }
}
