/*
 * Robolectric tests for the consultation screens, each run on a fresh DadosConsultas database.
 * They cover the Consultas menu with its counters and buttons, the not-sent order list, sent
 * orders filtered by year and month, and the invoice preview with its sharing. They also cover the
 * flex balance with its order list, the monthly sales chart and the visit date filters. Lists fill
 * from background loads, so the helpers wait until a RecyclerView holds an exact number of rows
 * and its last row is laid out before any view is read. Tests change the database through the
 * shared DbHelper before building a screen, and read it back to check what the screen wrote.
 */
package com.mobile.psi.psipedidos3.moduloConsultas;

import static com.mobile.psi.psipedidos3.moduloConsultas.DadosConsultas.HOJE;
import static com.mobile.psi.psipedidos3.moduloConsultas.DadosConsultas.bf;
import static com.mobile.psi.psipedidos3.moduloConsultas.DadosConsultas.espera;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.mobile.psi.psipedidos3.R;
import com.mobile.psi.psipedidos3.bancoDeDados.DbHelper;
import com.mobile.psi.psipedidos3.bancoDeDados.SharedPrefe;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class RelatoriosTest {

    private Application app;
    /**
     * Used both to set up rows before a screen is built and to check rows a screen changed or
     * deleted.
     */
    private DbHelper mydb;

    @Before
    public void dados() throws Exception {
        app = DadosConsultas.reinicia();
        mydb = DadosConsultas.banco(app);
    }

    /**
     * The count must equal linhas exactly, so a stale list of another length keeps the wait going;
     * with linhas 0 the holder check is skipped, which lets a test wait for a list to empty.
     */
    private static RecyclerView lista(Activity tela, int id, int linhas) throws Exception {
        RecyclerView recycler = tela.findViewById(id);
        espera(() -> recycler.getAdapter() != null && recycler.getAdapter().getItemCount() == linhas
                && (linhas == 0 || recycler.findViewHolderForAdapterPosition(linhas - 1) != null));
        return recycler;
    }

    private static TextView texto(RecyclerView recycler, int linha, int id) {
        return (TextView) vista(recycler, linha, id);
    }

    /**
     * findViewHolderForAdapterPosition is null for a row not yet laid out, so callers wait with
     * lista or espera before reading a row.
     */
    private static View vista(RecyclerView recycler, int linha, int id) {
        return recycler.findViewHolderForAdapterPosition(linha).itemView.findViewById(id);
    }

    private static String abriu(Activity tela) {
        // getNextStartedActivity removes the intent it returns, so each call reports the next
        // screen started, one per click.
        return shadowOf(tela).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void consultasContaEAbreOsRelatorios() {
        SharedPrefe.atualizaBooleanSD("UTILIZAFLEX", true);
        Consultas consultas = Robolectric.buildActivity(Consultas.class).setup().get();
        // 1 not sent (order 11), 1 sent (order 12) and 2 invoices (900 and 901), all from the
        // fixture.
        assertEquals("1", ((TextView) consultas.findViewById(R.id.contadorNaoEnviados)).getText().toString());
        assertEquals("1", ((TextView) consultas.findViewById(R.id.contadorEnviados)).getText().toString());
        assertEquals("2", ((TextView) consultas.findViewById(R.id.contadorDocumentos)).getText().toString());

        // The two arrays pair by index: clicking botoes[i] must start telas[i].
        int[] botoes = {R.id.botaoPedidosNaoEnviados, R.id.botaoPedidosEnviados, R.id.botaoFlex, R.id.botaoDocumentos, R.id.botaoGraficos, R.id.botaoVisitas};
        Class<?>[] telas = {PedidosNaoEnviados.class, PedidosRealizados.class, ValorFlex.class, DocumentosRealizados.class, Graficos.class, Visitas.class};
        for (int i = 0; i < botoes.length; i++) {
            consultas.findViewById(botoes[i]).performClick();
            assertEquals(telas[i].getName(), abriu(consultas));
        }
    }

    @Test
    public void naoEnviadosAlternaExportacaoEApaga() throws Exception {
        SharedPrefe.atualizaBooleanSD("UTILIZATESTESDESCONTO", true);
        // Order 11 goes out, its discount flagged as above the limit.
        mydb.updatePSi("requisicao_mestre", new String[]{"rqm_parametros"}, new String[]{"SN"}, new String[]{"rqm_controle=11"});
        PedidosNaoEnviados tela = Robolectric.buildActivity(PedidosNaoEnviados.class).setup().get();
        RecyclerView recycler = lista(tela, R.id.pedidosNaoEnviados_recyclerview, 1);
        TextView exportar = texto(recycler, 0, R.id.itemRealizadosParametroExportacao);
        assertEquals("Exportar", exportar.getText().toString());

        // The click rewrites rqm_parametros from SN to NN: the first character is the export
        // choice and changes, while the second, the discount flag, is kept.
        exportar.performClick();
        assertEquals("Não Exportar", exportar.getText().toString());
        Cursor mestre = mydb.selectCMPPSi(new String[]{"requisicao_mestre"}, new String[]{"rqm_parametros"}, "rqm_controle=11", null, null);
        mestre.moveToFirst();
        assertEquals("NN", mestre.getString(0));
        mestre.close();
        // Drawn again, the row keeps both its choices.
        recycler.getAdapter().notifyItemChanged(0);
        espera(() -> texto(recycler, 0, R.id.itemRealizadosParametroDesconto) != null);
        assertEquals("Não Exportar", texto(recycler, 0, R.id.itemRealizadosParametroExportacao).getText().toString());
        assertEquals(View.VISIBLE, texto(recycler, 0, R.id.itemRealizadosParametroDesconto).getVisibility());

        // A long click asks for confirmation; the dialog's right button deletes, and the list is
        // waited on until it is empty.
        recycler.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.itemRealizadoCardview).performLongClick();
        Dialog confirma = ShadowDialog.getLatestDialog();
        confirma.findViewById(R.id.builderBotaoDireito).performClick();
        lista(tela, R.id.pedidosNaoEnviados_recyclerview, 0);
        assertEquals(0, mydb.countWhereTabela("requisicao_mestre", " WHERE rqm_controle=11 "));
        // The product lines are removed with the order; rqp_controle is compared as text.
        assertEquals(0, mydb.countWhereTabela("requisicao_produto", " WHERE rqp_controle='11' "));
    }

    /** Turned while its orders load, the screen lists each order once. */
    @Test
    public void naoEnviadosGiradoListaCadaPedidoUmaVez() throws Exception {
        // The loads are held until the screen is turned, then run in order.
        List<Runnable> cargas = new ArrayList<>();
        // AsyncTasks started during setup and recreation are only queued in cargas, so both the
        // first and the recreated screen have their loads pending at once.
        ShadowPausedAsyncTask.overrideExecutor(cargas::add);
        PedidosNaoEnviados tela = Robolectric.buildActivity(PedidosNaoEnviados.class).setup().recreate().get();
        // The default executor is restored before the held loads run, so later tasks behave
        // normally.
        ShadowPausedAsyncTask.overrideExecutor(null);
        cargas.forEach(Runnable::run);
        // Idling delivers the loads' results to the main thread; with two loads finished, the list
        // must still hold order 11 only once.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((RecyclerView) tela.findViewById(R.id.pedidosNaoEnviados_recyclerview)).getAdapter().getItemCount());
    }

    @Test
    public void realizadosPorAnoEMes() throws Exception {
        // Order 13 is dated and closed twelve months back, so the year spinner gains a second
        // year.
        String anoPassado = bf.dataContaMes(HOJE, -12);
        mydb.requisicaoMestreSQLv2("13", "100", "7", "3", "1", anoPassado, "13", "4", "", "0", "", "SS");
        mydb.requisicaoProdutoSQLv2(false, false, "13", "500", "0", "1", "0", "10", "", "1", "0", "", "0");
        mydb.updatePSi("requisicao_mestre", new String[]{"rqm_data_fechamento"}, new String[]{anoPassado}, new String[]{"rqm_controle=13"});

        PedidosRealizados tela = Robolectric.buildActivity(PedidosRealizados.class).setup().get();
        RecyclerView recycler = lista(tela, R.id.pedidosRealizados_recyclerview, 1);
        // By default only the current year's sent order, 12, is listed.
        assertEquals("12", texto(recycler, 0, R.id.itemRealizados_Codigo).getText().toString());

        Spinner ano = tela.findViewById(R.id.spinnerAno);
        assertEquals(2, ano.getCount());
        ano.setSelection(1);
        // The row count stays 1 while its content changes, so the wait also checks that the code
        // has become 13.
        espera(() -> recycler.getAdapter().getItemCount() == 1 && recycler.findViewHolderForAdapterPosition(0) != null
                && texto(recycler, 0, R.id.itemRealizados_Codigo).getText().toString().equals("13"));
        Spinner mes = tela.findViewById(R.id.spinnerMes);
        assertEquals(2, mes.getCount());
        mes.setSelection(1);
        lista(tela, R.id.pedidosRealizados_recyclerview, 1);

        vista(recycler, 0, R.id.itemRealizadoCardview).performClick();
        assertEquals(ProdutosPedido.class.getName(), abriu(tela));
        // Clicking a row saves its order number as PedidoControle before the preview is started.
        assertEquals("13", mydb.recebeValorSalvo(app.getString(R.string.PedidoControle)));
    }

    @Test
    public void documentoViraHtmlEVaiParaOEmailDoCliente() throws Exception {
        DadosConsultas.registraCompartilhamento(app);
        DocumentosRealizados tela = Robolectric.buildActivity(DocumentosRealizados.class).setup().get();
        // Both invoices are listed; either one belongs to client 100 with product 500.
        RecyclerView recycler = lista(tela, R.id.documentosRealizados_recyclerview, 2);
        vista(recycler, 0, R.id.cardviewDocumentosRealizados).performClick();
        Intent abre = shadowOf(tela).getNextStartedActivity();
        assertEquals(ProdutosDocumento.class.getName(), abre.getComponent().getClassName());

        ProdutosDocumento documento = Robolectric.buildActivity(ProdutosDocumento.class, abre).setup().get();
        WebView webView = documento.findViewById(R.id.webviewHtmlDocumentoPrevia);
        espera(() -> shadowOf(webView).getLastLoadDataWithBaseURL() != null);
        String html = shadowOf(webView).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("Mercado Central") && html.contains("Parafuso Sextavado"));

        documento.findViewById(R.id.botaoCompartilharDocumento).performClick();
        Intent envio = shadowOf(documento).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("compras@mercado.test", envio.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        Uri uri = envio.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        // Invoices are shared through a different provider authority than the order PDF.
        assertEquals("com.package.name.fileprovider", uri.getAuthority());
    }

    @Test
    public void flexDoMesEListaDosPedidos() throws Exception {
        // A usu_diverso row of type 100410 for seller 7 dated today holds 100 as the month's
        // starting flex.
        mydb.insertPSi("usu_diverso", new String[]{"Usd_tipo", "Usd_codigo", "Usd_sequencia", "usd_dec_01", "usd_dta_01"}, new String[]{"100410", "", "7", "100", HOJE});
        mydb.updatePSi("requisicao_produto", new String[]{"rqp_flex"}, new String[]{"-5"}, new String[]{"rqp_controle='11' AND rqp_cd_produto='500'"});
        ValorFlex tela = Robolectric.buildActivity(ValorFlex.class).setup().get();
        assertEquals(bf.formataPreco("100"), ((TextView) tela.findViewById(R.id.valorFlex_Inicial)).getText().toString());
        assertEquals(bf.formataPreco("-5"), ((TextView) tela.findViewById(R.id.valorFlex_Utilizado)).getText().toString());
        // The used flex of -5 is added to the start: 100 + (-5) = 95 available.
        assertEquals(bf.formataPreco("95"), ((TextView) tela.findViewById(R.id.valorFlex_disponivel)).getText().toString());

        tela.findViewById(R.id.valorFlex_botaoDetalhes).performClick();
        Intent abre = shadowOf(tela).getNextStartedActivity();
        ListaFlex detalhes = Robolectric.buildActivity(ListaFlex.class, abre).setup().get();
        RecyclerView recycler = lista(detalhes, R.id.listaFlex_recyclerview, 1);
        assertEquals("11", texto(recycler, 0, R.id.listaFlex_ControleRequisicao).getText().toString());
        // Order 11 is listed as the one using flex and is marked as not yet sent.
        assertEquals(View.VISIBLE, texto(recycler, 0, R.id.listaFlex_PedidoNaoEnviado).getVisibility());
    }

    @Test
    public void graficoMostraOsSeisMesesMaisRecentes() throws Exception {
        List<String> meses = new ArrayList<>();
        // Months -6 to -1 each get a 10 invoice with control numbers 956 down to 951; month 0
        // already has the fixture's 200. Labels take characters 5–6 and 0–3 of the date as
        // month-year.
        for (int mes = -6; mes <= 0; mes++) {
            String data = bf.dataContaMes(HOJE, mes);
            if (mes < 0) {
                DadosConsultas.documento(mydb, "95" + (-mes), "77" + (-mes), data, "10");
            }
            meses.add(data.substring(5, 7) + "-" + data.substring(0, 4));
        }
        Graficos tela = Robolectric.buildActivity(Graficos.class).setup().get();
        HorizontalBarChart grafico = tela.findViewById(R.id.graficoVendaMensal);
        // Without a layout the chart has no size; drawing onto a bitmap canvas makes ShadowCanvas
        // record every text and rectangle.
        grafico.layout(0, 0, 600, 500);
        Canvas canvas = new Canvas(Bitmap.createBitmap(600, 500, Bitmap.Config.ARGB_8888));
        grafico.draw(canvas);

        ShadowCanvas desenho = shadowOf(canvas);
        List<String> textos = new ArrayList<>();
        for (int i = 0; i < desenho.getTextHistoryCount(); i++) {
            textos.add(desenho.getDrawnTextEvent(i).text);
        }
        // Labels for the five previous months and the current one are drawn, and the oldest month,
        // index 0, is not.
        assertTrue(textos.toString(), textos.containsAll(meses.subList(1, 7)));
        assertTrue(textos.toString(), !textos.contains(meses.get(0)));
        // This month holds invoices 900 and 901.
        assertTrue(textos.toString(), textos.contains("200"));
        // Six bars, each as long as its month's sum: 10 for the older months, 200 for this one.
        List<RectF> barras = new ArrayList<>();
        for (int i = 0; i < desenho.getRectPaintHistoryCount(); i++) {
            // Only filled rectangles count as bars; other rectangle draws are skipped.
            if (desenho.getDrawnRect(i).paint.getStyle() == Paint.Style.FILL) {
                barras.add(desenho.getDrawnRect(i).rect);
            }
        }
        assertEquals(6, barras.size());
        // The last bar is the current month's 200 and the first a 10 month, so their widths differ
        // by a factor of 20.
        assertEquals(20, barras.get(5).width() / barras.get(0).width(), 0.01);
    }

    @Test
    public void visitasFiltramPorDataInicialEFinal() throws Exception {
        Visitas tela = Robolectric.buildActivity(Visitas.class).setup().get();
        // The start date is today: only today's visit.
        RecyclerView recycler = lista(tela, R.id.listaVisitas_recyclerview, 1);
        assertEquals("Padaria Sol", texto(recycler, 0, R.id.listaVisitas_Cliente).getText().toString());

        tela.findViewById(R.id.botaoSelecionarInicial).performClick();
        // Clearing the start date leaves no filter, so both visits appear.
        ShadowDialog.getLatestDialog().findViewById(R.id.botaoLimparData).performClick();
        lista(tela, R.id.listaVisitas_recyclerview, 2);

        // Only an end date, before today: only last month's visit.
        tela.findViewById(R.id.botaoSelecionarFinal).performClick();
        Dialog data = ShadowDialog.getLatestDialog();
        Calendar dia = Calendar.getInstance();
        dia.add(Calendar.DAY_OF_MONTH, -1);
        // Yesterday, typed in the dialog's dd-MM-yyyy form with Locale.US so digits stay ASCII, is
        // an end date that excludes today's visit.
        String ontem = new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(dia.getTime());
        ((TextView) data.findViewById(R.id.builder_data)).setText(ontem);
        data.findViewById(R.id.botaoAplicarData).performClick();
        recycler = lista(tela, R.id.listaVisitas_recyclerview, 1);
        assertEquals("Mercado Central", texto(recycler, 0, R.id.listaVisitas_Cliente).getText().toString());
    }
}
