/*
 * Every onResume rebuilds the order preview. The activity reads the saved order number into the
 * static pedidoControle in onCreate. Then carregaWebviewPreviaPedido reads the order head, client
 * and items either from the local database or from the open ERP connection, builds one HTML page,
 * and the callback loads it into the WebView and reveals the share button. Sharing prints the
 * WebView to a PDF in the app's external files, sends it with a send intent addressed to
 * emailCliente and stores the file path. The next resume deletes that file. The static fields are
 * the only state shared between the activity and the static loader task.
 */
package com.mobile.psi.psipedidos3.moduloConsultas;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.mobile.psi.psipedidos3.R;
import com.mobile.psi.psipedidos3.bancoDeDados.DbHelper;
import com.mobile.psi.psipedidos3.bancoDeDados.SharedPrefe;
import com.mobile.psi.psipedidos3.bancoDeFuncoes.BancoDeFuncoes;
import com.mobile.psi.psipedidos3.moduloPedidos.Assinatura;
import com.mobile.psi.psipedidos3.moduloVendedorInterno.DatabaseInterna;
import com.webviewtopdf.PdfView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows the saved order (salvaDados PedidoControle / TipoDescricao, written by the caller, which
 * passes no extras) as an HTML preview in a WebView, lets the user share that preview as a PDF and
 * opens the order's signature pad and the printing screen. EXTERNO orders are read from the local
 * database, INTERNO orders from the ERP.
 */
public class ProdutosPedido extends AppCompatActivity {

    /**
     * Static like ProdutosDocumento's, so the static loader task can write the client's e-mail that
     * the share intent reads.
     */
    private static String pedidoControle;
    /**
     * Starts as an empty string in onCreate and gets cliente[10] only when the loader finishes, so
     * a share before then has no recipient.
     */
    private static String emailCliente;
    /**
     * The last PDF produced for sharing; its path is also kept in the ARQUIVOPDF preference.
     */
    private File arquivoPDF;
    private Button compartilhar;

    private WebView webView;

    BancoDeFuncoes bf = new BancoDeFuncoes();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_produtos_pedido);
        compartilhar = findViewById(R.id.botaoCompartilharPedido);
        Button assinatura = findViewById(R.id.botaoAssinaturaPedido);
        Button impressao = findViewById(R.id.botaoImpressaoPedido);

        webView = findViewById(R.id.webviewHtmlPedidoPrevia);
        // The app cache is cleared each time the screen opens.
        bf.deletaCache(this);

        DbHelper mydb = DbHelper.getInstance(this);
        SharedPrefe.inicializaSharedPreferences(this);
        // The order number comes from the value the calling screen saved under PedidoControle, not
        // from intent extras.
        pedidoControle = mydb.recebeValorSalvo(getString(R.string.PedidoControle));
        // Cleared so the previous order's e-mail is not reused before the loader writes this one.
        emailCliente = "";

        // Assinatura signs the same saved PedidoControle; the pad is offered unless signatures
        // are switched off.
        if (!SharedPrefe.leituraBooleanSD(SharedPrefe.TEM_ASSINATURA_BOTAO, true)) {
            // The button is hidden only when the setting is explicitly false; when it is unset it
            // defaults to shown.
            assinatura.setVisibility(View.GONE);
        }
        assinatura.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(ProdutosPedido.this, Assinatura.class));
            }
        });
        impressao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ProdutosImpressao opens with no extras.
                startActivity(new Intent(ProdutosPedido.this, ProdutosImpressao.class));
            }
        });

        ActionBar mActionBar = getSupportActionBar();
        if (mActionBar != null) {
            mActionBar.setDisplayHomeAsUpEnabled(true);
            mActionBar.setTitle("Pedido " + pedidoControle);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // menu_versao supplies the versaoAtualSistema item handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.menu_versao, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        // A new loader is created on each resume because an AsyncTask can run only once.
        super.onResume();
        // Hidden until the HTML is loaded, and rebuilt on every resume so a signature made on the
        // pad shows when the user comes back.
        compartilhar.setVisibility(View.INVISIBLE);

        new carregaWebviewPreviaPedido(ProdutosPedido.this, pedidoControle, new carregaWebviewPreviaPedido.AsyncResposta() {
            @Override
            public void valorRetorno(StringBuilder htmlBuild) {
                // Pinch zoom stays available while the on-screen zoom buttons are hidden.
                webView.getSettings().setBuiltInZoomControls(true);
                webView.getSettings().setDisplayZoomControls(false);
                // A wide viewport with an initial scale of 1 opens the page zoomed out to its full
                // width.
                webView.getSettings().setUseWideViewPort(true);
                webView.setInitialScale(1);
                // Needed for the company logo, which the page references through a file: URL.
                webView.getSettings().setAllowFileAccess(true);
                webView.setHapticFeedbackEnabled(false);
                // Long presses are consumed, so the WebView shows no selection or context menu,
                // and haptic feedback is turned off for them.
                webView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        return true;
                    }
                });
                // A null base URL is used; the logo has an absolute file: path and the signature
                // is inlined as data, so neither needs one.
                webView.loadDataWithBaseURL(null, htmlBuild.toString(), "text/html", "UTF-8", null);
                // Sharing becomes possible only once the HTML has been handed to the WebView.
                compartilhar.setVisibility(View.VISIBLE);
            }
        }).execute();

        // The PDF shared last time is deleted on the way back, as in ProdutosDocumento.
        SharedPrefe.inicializaSharedPreferences(ProdutosPedido.this);
        // The PDF left by the last share is removed here, when the user comes back from the share
        // target.
        String caminhoPDF = SharedPrefe.leituraStringSD("ARQUIVOPDF", "");
        if (!caminhoPDF.equals("")) {
            arquivoPDF = new File(caminhoPDF);
            if (!arquivoPDF.delete()) {
                Log.e("DELETE", " O arquivo " + arquivoPDF + " NÂO foi deletado ");
            }
            // The path is cleared even when the delete fails, so a failed delete is not retried.
            SharedPrefe.atualizaStringSD("ARQUIVOPDF", "");
        }

        // One fixed name per order inside the app's DemoApp folder, for example PED123.pdf for
        // order 123.
        File file = new File(getExternalFilesDir("DemoApp"), "PED" + pedidoControle + ".pdf");
        // One dialog is created per resume and reused by every tap on share.
        final ProgressDialog pd = new ProgressDialog(this);

        compartilhar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pd.setMessage("Montando arquivo.Aguarde...");
                pd.show();

                // Prints the WebView's current content, including zoom-independent layout, to the
                // given path and reports the path or an error code.
                PdfView.createWebPrintJob(ProdutosPedido.this, webView, file.getAbsolutePath(), new PdfView.Callback() {
                    @Override
                    public void success(String path) {
                        pd.dismiss();
                        arquivoPDF = new File(path);
                        Uri contentUri = Uri.fromFile(arquivoPDF);
                        if (Build.VERSION.SDK_INT >= 24) {
                            contentUri = FileProvider.getUriForFile(ProdutosPedido.this, "com.mobile.psi.psipedidos3.pdfprovider", arquivoPDF);
                        }

                        final Intent emailIntent = new Intent(Intent.ACTION_SEND);
                        emailIntent.setType("application/pdf");
                        // EXTRA_EMAIL takes an array of recipients; here it holds the single
                        // client address, which may be empty.
                        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{emailCliente});
                        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Pedido " + pedidoControle);
                        emailIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                        emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        // The chooser opens only if some app can handle a PDF send; the path is
                        // saved either way, so the file is still deleted on the next resume.
                        if (emailIntent.resolveActivity(getPackageManager()) != null) {
                            startActivity(Intent.createChooser(emailIntent, "Share"));
                        }
                        SharedPrefe.atualizaStringSD("ARQUIVOPDF", path);
                    }

                    @Override
                    public void failure(int error) {
                        pd.setMessage("Erro montando arquivo.");
                        pd.dismiss();
                        Toast.makeText(ProdutosPedido.this, "Erro montando arquivo.", Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem opcao) {
        if (opcao.getItemId() == android.R.id.home) {
            // The up arrow and the back key both end in the activity's default back handling.
            onSuperBackPressed();
            return true;
        } else if (opcao.getItemId() == R.id.versaoAtualSistema) {
            bf.montaAlertDialogNotasDeAtualizacao(ProdutosPedido.this);
        }
        return super.onOptionsItemSelected(opcao);
    }

    @Override
    public void onBackPressed() {
        onSuperBackPressed();
    }

    /**
     * Public so the default back behaviour can be reached from the anonymous listeners and from
     * onBackPressed itself.
     */
    public void onSuperBackPressed() {
        super.onBackPressed();
    }

    /**
     * Builds the preview HTML off the UI thread, like ProdutosDocumento's loader. The settings
     * decide which code is shown (HTMLTIPOCONTROLE), whether the seller, the discounts, the notes
     * and the signature appear, whether taxes are added (CALCULAIMPOSTOS) and the style sheet
     * (ESTILO_PREVIA).
     */
    private static class carregaWebviewPreviaPedido extends AsyncTask<Void, Void, StringBuilder> {

        /**
         * Used only when ESTILO_PREVIA has no stored value. It gives the bordasimples tables
         * collapsed 2px black borders.
         */
        private static final String ESTILO_PADRAO = "table.bordasimples {border-collapse: collapse;}"
                + "table.bordasimples tr td {border:2px solid black;padding-top: 1px;padding-bottom: 1px;padding-left: 3px;padding-right: 3px;}"
                + ".cover {object-fit: cover}";

        /**
         * Weak, so a loader still running does not keep a closed screen alive.
         */
        private final WeakReference<ProdutosPedido> activityReference;
        private final String pedidoCTR;
        private final BancoDeFuncoes bf = new BancoDeFuncoes();
        /**
         * Called with the finished HTML on the main thread; it is not called when the read fails.
         */
        private final AsyncResposta retorno;

        /**
         * The order's head: client code, seller, condition, means, registration date, purchase
         * order, seller's name, condition and means descriptions and notes.
         */
        private String cdoCliente = "", colaborador = "", condicao = "", meioControle = "", data = "", ordemCompra = "",
                nomeColaborador = "", condicaoDescricao = "", meioDescricao = "", observacao = "";
        /**
         * Uses the same twelve-slot layout that cadastro returns, so both read paths fill it the
         * same way.
         */
        private String[] cliente = {"", "", "", "", "", "", "", "", "", "", "", ""};
        /**
         * Adds the Combinação column to the header, every row and the footer.
         */
        private boolean temCombinacao;
        /**
         * Set only by an SQL failure in leituraInterna, and makes doInBackground return null.
         */
        private boolean erroLeitura;
        /**
         * One row per product: control, quantity, value, discount, combination sequence, free
         * combination, description, unit, alternative and structured codes.
         */
        private final List<String[]> itens = new ArrayList<>();

        public interface AsyncResposta {
            void valorRetorno(StringBuilder htmlBuild);
        }

        /**
         * The order number is passed in rather than read inside the task, so the task works on the
         * value current at resume time.
         */
        carregaWebviewPreviaPedido(ProdutosPedido context, String pedido, AsyncResposta delegate) {
            activityReference = new WeakReference<>(context);
            pedidoCTR = pedido;
            retorno = delegate;
        }

        /**
         * A cadastro row with its city resolved: name, fantasy name, address, district, city,
         * state, country, documents 1 and 2, phone, e-mail and type; all "" when not found.
         */
        private String[] cadastro(DbHelper mydb, String controle) {
            // Twelve empty strings, so a missing client or company prints blanks instead of
            // failing.
            String[] retorno = {"", "", "", "", "", "", "", "", "", "", "", ""};
            Cursor cursorCadastro = mydb.selectCMPPSi(new String[]{"cadastro"}, new String[]{"Cds_nome", "Cds_fantasia", "Cds_endereco",
                    "Cds_bairro", "Cds_cd_cidade", "Cds_documento1", "Cds_documento2", "Cds_fone1", "cds_email", "Cds_tipo"}, "Cds_controle =?", new String[]{controle}, null);
            try {
                if (cursorCadastro.moveToFirst()) {
                    for (int i = 0; i < 10; i++) {
                        // Cursor columns 0 to 4 keep their index; columns 5 to 9 shift by two,
                        // leaving slots 5 and 6 for state and country. For example, column 5
                        // (document 1) goes to slot 7, and column 9 (type) goes to slot 11.
                        retorno[i < 5 ? i : i + 2] = cursorCadastro.getString(i);
                    }
                }
            } finally {
                cursorCadastro.close();
            }
            // Slot 4 still holds the city code from the first query; it is replaced by the city
            // name, and the state and country fill slots 5 and 6.
            Cursor cursorCidade = mydb.selectCMPPSi(new String[]{"cidade"}, new String[]{"Cid_nome", "Cid_cd_estado", "Cid_cd_pais"}, "Cid_controle=?", new String[]{retorno[4]}, null);
            try {
                if (cursorCidade.moveToFirst()) {
                    retorno[4] = cursorCidade.getString(0);
                    retorno[5] = cursorCidade.getString(1);
                    retorno[6] = cursorCidade.getString(2);
                }
            } finally {
                cursorCidade.close();
            }
            return retorno;
        }

        /**
         * Reads a locally stored order: the head from requisicao_mestre, descriptions through
         * DbHelper lookups, notes from mensagem_ctr and items from requisicao_produto.
         */
        private void leituraLocal(DbHelper mydb) {
            Cursor cursorMestre = mydb.selectCMPPSi(new String[]{"requisicao_mestre"}, new String[]{"rqm_cd_cadastro", "rqm_cd_colaborador",
                    "rqm_cd_condicao", "rqm_cd_meio_controle", "rqm_data_registro", "rqm_cd_ordem_compra"}, "rqm_controle=?", new String[]{pedidoCTR}, null);
            try {
                if (cursorMestre.moveToFirst()) {
                    cdoCliente = cursorMestre.getString(0);
                    colaborador = cursorMestre.getString(1);
                    condicao = cursorMestre.getString(2);
                    meioControle = cursorMestre.getString(3);
                    // The stored registration date is reformatted by ajeitaDataEnviada for
                    // display.
                    data = bf.ajeitaDataEnviada(cursorMestre.getString(4));
                    ordemCompra = cursorMestre.getString(5);
                }
            } finally {
                cursorMestre.close();
            }
            cliente = cadastro(mydb, cdoCliente);
            temCombinacao = mydb.pedidoTemCombinacao(pedidoCTR);
            nomeColaborador = mydb.nomeColaborador(colaborador);
            condicaoDescricao = mydb.condicaoDescricao(condicao);
            meioDescricao = mydb.meioControleDescricao(meioControle);

            Cursor cursorMensagem = mydb.selectCMPPSi(new String[]{"mensagem_ctr"}, new String[]{"msg_mensagem"}, "msg_controle=? AND msg_origem='REQ'", new String[]{pedidoCTR}, null);
            try {
                while (cursorMensagem.moveToNext()) {
                    // All REQ messages for the order are joined with no separator into a single
                    // note.
                    observacao += cursorMensagem.getString(0);
                }
            } finally {
                cursorMensagem.close();
            }

            Cursor cursorProduto = mydb.selectCMPPSi(new String[]{"requisicao_produto"}, new String[]{"rqp_cd_produto", "rqp_quantidade", "rqp_valor",
                    "rqp_desconto", "rqp_sq_combinacao", "rqp_combinacao03"}, "rqp_controle=?", new String[]{pedidoCTR}, new String[]{"rqp_sequencia"});
            try {
                while (cursorProduto.moveToNext()) {
                    String produto = cursorProduto.getString(0);
                    itens.add(new String[]{produto, cursorProduto.getString(1), cursorProduto.getString(2), cursorProduto.getString(3),
                            cursorProduto.getString(4), cursorProduto.getString(5), mydb.produtoCampo(produto, "Prd_descricao"),
                            mydb.produtoCampo(produto, "Prd_unidade"), mydb.produtoCampo(produto, "Prd_alternativo"), mydb.produtoCampo(produto, "Prd_estruturado")});
                }
            } finally {
                cursorProduto.close();
            }
        }

        /**
         * An INTERNO order lives on the ERP, read through the connection that the screens listing
         * and saving it have opened (DatabaseInterna).
         */
        private void leituraInterna() {
            // With no open ERP connection the method returns without flagging an error, so the
            // preview is built with empty fields and no items.
            Connection conexao = DatabaseInterna.getConexaoInterna();
            if (conexao == null) {
                return;
            }
            // One row per item, with the head, client and name columns repeated on every row. The
            // notes are already joined in msg_sequencia order on the server.
            String select = " SELECT rqm_cd_cadastro, rqm_cd_colaborador, rqm_cd_condicao, rqm_cd_meio_controle, rqm_data_registro, rqm_ordem_compra, "
                    + " Cds_nome, Cds_fantasia, Cds_endereco, Cds_bairro, Cid_nome, Cid_cd_estado, Cid_cd_pais, Cds_documento1, Cds_documento2, Cds_fone1, Cds_email, Cds_tipo, "
                    + " Clb_nome, cnd_descricao, Mct_descricao, rqp_cd_produto, rqp_quantidade, rqp_valor, rqp_desconto, rqp_sq_combinacao, rqp_combinacao03, "
                    + " Prd_descricao, Prd_unidade, Prd_alternativo, Prd_estruturado, "
                    + " (SELECT GROUP_CONCAT(msg_mensagem ORDER BY msg_sequencia SEPARATOR '') FROM 's_database_empresa'.mensagem_ctr "
                    + "   WHERE msg_controle = rqm_controle AND msg_origem = 'REQ') AS observacao "
                    + " FROM 's_database_empresa'.requisicao_mestre "
                    + " JOIN 's_database_empresa'.requisicao_produto ON rqp_controle = rqm_controle "
                    + " LEFT JOIN 's_database_entidade'.produto ON Prd_controle = rqp_cd_produto "
                    + " LEFT JOIN 's_database_entidade'.cadastro ON Cds_controle = rqm_cd_cadastro "
                    + " LEFT JOIN 's_database_entidade'.cidade ON Cid_controle = Cds_cd_cidade "
                    + " LEFT JOIN 's_database_entidade'.colaborador ON Clb_controle = rqm_cd_colaborador "
                    + " LEFT JOIN 's_database_entidade'.condicao ON cnd_controle = rqm_cd_condicao "
                    + " LEFT JOIN 's_database_entidade'.meio_controle ON Mct_controle = rqm_cd_meio_controle "
                    + " WHERE rqm_controle = ? ORDER BY rqp_sequencia ";
            // The placeholders, quotes included, are swapped for the configured entity and company
            // schema names.
            select = select.replace("'s_database_entidade'", DatabaseInterna.getS_database_entidade())
                    .replace("'s_database_empresa'", DatabaseInterna.getS_database_empresa());
            try {
                PreparedStatement consulta = conexao.prepareStatement(select);
                try {
                    // The order number is bound as a parameter, not concatenated into the query.
                    consulta.setString(1, pedidoCTR);
                    ResultSet resultado = consulta.executeQuery();
                    while (resultado.next()) {
                        // The 31 columns are 6 head, 12 client, 3 description and 10 item columns;
                        // the notes column comes after them and is read by name.
                        String[] linha = new String[31];
                        for (int i = 0; i < 31; i++) {
                            // LEFT JOINs can yield NULLs, which are stored as empty strings so
                            // later equals checks and appends work.
                            linha[i] = resultado.getString(i + 1) == null ? "" : resultado.getString(i + 1).trim();
                        }
                        cdoCliente = linha[0];
                        colaborador = linha[1];
                        condicao = linha[2];
                        meioControle = linha[3];
                        // A date shorter than ten characters is shown blank instead of being
                        // passed to ajeitaDataEnviada.
                        data = linha[4].length() >= 10 ? bf.ajeitaDataEnviada(linha[4]) : "";
                        ordemCompra = linha[5];
                        // Columns 6 to 17 are in the same order that cadastro() returns, so
                        // cliente is laid out identically on both paths.
                        System.arraycopy(linha, 6, cliente, 0, 12);
                        nomeColaborador = linha[18];
                        condicaoDescricao = linha[19];
                        meioDescricao = linha[20];
                        itens.add(new String[]{linha[21], linha[22], linha[23], linha[24], linha[25], linha[26], linha[27], linha[28], linha[29], linha[30]});
                        // The combination column is needed as soon as any item has a free
                        // combination or a sequence above 0; the local path asks DbHelper instead.
                        temCombinacao = temCombinacao || !linha[26].equals("") || bf.valorMaiorPSi(linha[25], "0");
                        // The same notes value repeats on every row, so overwriting it each time
                        // leaves the single value.
                        observacao = resultado.getString("observacao") == null ? "" : resultado.getString("observacao");
                    }
                    resultado.close();
                } finally {
                    consulta.close();
                }
            } catch (SQLException e) {
                e.printStackTrace();
                // Any rows read before the failure are discarded, because the flag makes
                // doInBackground return null.
                erroLeitura = true;
            }
        }

        @Override
        protected StringBuilder doInBackground(Void... aVoid) {
            Context context = activityReference.get();
            DbHelper mydb = DbHelper.getInstance(context);
            SharedPrefe.inicializaSharedPreferences(context);
            StringBuilder pedidoHtml = new StringBuilder();

            // The order-type description that the caller saved, shown in the Tipo row and used to
            // look up the tax operation.
            String tipoDescricao = mydb.recebeValorSalvo(context.getString(R.string.TipoDescricao));
            // Code shown: 1 (default) control, 2 alternative (else structured), 3 structured.
            String htmlValor = SharedPrefe.leituraStringSD(SharedPrefe.HTMLCONTROLE, "1");
            boolean mostraColaborador = SharedPrefe.leituraBooleanSD(SharedPrefe.HTMLMOSTRACOLABORADOR, false);
            boolean mostraDesconto = SharedPrefe.leituraBooleanSD(SharedPrefe.HTMLMOSTRADESCONTO, false);
            boolean mostraObservacao = SharedPrefe.leituraBooleanSD(SharedPrefe.HTMLMOSTRAOBSERVACAO, false);
            boolean temAssinatura = SharedPrefe.leituraBooleanSD(SharedPrefe.TEM_ASSINATURA, true);
            // Taxes need the setting and a synced tax rate for some order type.
            boolean calculaImpostos = SharedPrefe.leituraBooleanSD(SharedPrefe.CALCULAIMPOSTOS, false) && mydb.impostoHabilitado();
            String estilo = SharedPrefe.leituraStringSD(SharedPrefe.ESTILO_PREVIA, ESTILO_PADRAO);

            // Only the value INTERNO selects the ERP read; any other value, including unset, reads
            // the local database.
            if (SharedPrefe.leituraStringSD("TIPOVENDEDOR", "").equals("INTERNO")) {
                leituraInterna();
            } else {
                leituraLocal(mydb);
            }
            // onPostExecute turns a null result into an error toast and leaves the share button
            // hidden.
            if (erroLeitura) {
                return null;
            }
            // Slot 10 of the cadastro layout is the e-mail; it is written to the static field that
            // the share intent reads.
            emailCliente = cliente[10];

            String imagem = bf.caminhoImagemPSi(context, "0", "img_controle=? AND img_sequencia= '100' AND img_empresa= '0' AND img_tipo = 'PSI' ");
            // The company header comes from the cadastro row whose control is stored under
            // CONTROLEEMPRESA, so it uses the same slot layout: 1 is the fantasy name, 7 and 8 are
            // the documents and 9 is the phone.
            String htmlEmpresa = SharedPrefe.leituraStringSD("CONTROLEEMPRESA", "");
            String[] empresa = cadastro(mydb, htmlEmpresa);

            pedidoHtml.append("<html><head><style>").append(estilo).append("</style></head><body>")
                    .append("<table class=bordasimples width=100%><tr><td width=300px><img src=file:").append(imagem)
                    .append(" class=contain width=300px height=100px ></td><td>").append(empresa[1])
                    .append("<br>CNPJ / IE: ").append(empresa[7]).append(" / ").append(empresa[8])
                    .append("<br>ENDEREÇO: ").append(empresa[2]).append(" ").append(empresa[3]).append(" ").append(empresa[4]).append(" ").append(empresa[5])
                    .append("<br>FONE: ").append(empresa[9]).append("</td></tr></table>")
                    .append("<p><b>Dados do Cliente</b></p><table class=bordasimples width=100%>")
                    .append("<tr><td>Cliente: ").append(cdoCliente).append("  ").append(cliente[0]).append(" <br>");
            // Type F gets CPF and RG labels for document slots 7 and 8; any other type gets CNPJ
            // and IE.
            if ("F".equals(cliente[11])) {
                pedidoHtml.append("CPF: ").append(cliente[7]).append("  <br>RG: ").append(cliente[8]).append("<br>");
            } else {
                pedidoHtml.append("CNPJ: ").append(cliente[7]).append(" <br>IE: ").append(cliente[8]).append("<br>");
            }
            pedidoHtml.append("Endereço: ").append(cliente[2]).append(" ").append(cliente[3]).append(" ").append(cliente[4]).append(" ").append(cliente[5])
                    .append("<br>Fone: ").append(cliente[9]).append("</td></tr></table>")
                    .append("<br><table class=bordasimples width=100%>")
                    .append("<tr><td width=20%><b>Pedido</b></td><td>").append(pedidoCTR).append("</td></tr>")
                    .append("<tr><td width=20%><b>Tipo</b></td><td>").append(tipoDescricao).append("</td></tr>")
                    .append("<tr><td width=20%><b>Data</b></td><td>").append(data).append("</td></tr>")
                    .append("<tr><td width=20%><b>Condição</b></td><td>").append(condicaoDescricao).append("</td></tr>");
            if (!meioDescricao.equals("")) {
                pedidoHtml.append("<tr><td width=20%><b>Meio de controle</b></td><td>").append(meioDescricao).append("</td></tr>");
            }
            // An order whose purchase-order value is 0 is treated as having none.
            if (!ordemCompra.equals("") && !ordemCompra.equals("0")) {
                pedidoHtml.append("<tr><td width=20%><b>Ordem de compra</b></td><td>").append(ordemCompra).append("</td></tr>");
            }
            if (mostraColaborador) {
                pedidoHtml.append("<tr><td width=20%><b>Colaborador</b></td><td>").append(colaborador).append("  ").append(nomeColaborador).append("</td></tr>");
            }
            pedidoHtml.append("</table>");

            // The same optional columns in the header, every item row and the footer.
            String separa = "</td><td>";
            // Numeric cells are right-aligned.
            String separaDireita = "</td><td align=right>";
            // The header, each item row and the footer must add the same optional columns in the
            // same order, or the table columns shift.
            pedidoHtml.append("<p><b>Produtos</b></p><table class=bordasimples width=100%><tr><td><b>Código</b></td><td><b>Produto</b></td>")
                    .append(temCombinacao ? "<td><b>Combinação</b></td>" : "").append("<td><b>Und</b></td><td><b>Qtd</b></td><td><b>Unitário</b></td>")
                    .append(mostraDesconto ? "<td><b>Desconto</b></td>" : "").append(calculaImpostos ? "<td><b>Imposto</b></td>" : "")
                    .append("<td><b>Total</b></td></tr>");

            // Tax inputs of the order: the operation of its type and the client's place and kind.
            String operacao = "";
            String contribuinte = "";
            if (calculaImpostos) {
                // The contributor flag is passed as 1 for a contributing client and 2 otherwise.
                contribuinte = mydb.clienteContribuinte(cdoCliente) ? "1" : "2";
                // The tax operation is the Usd_int_01 of the usu_diverso row of type 100810 for
                // REQUISICAO whose Usd_chr_02 equals this order's type description; it stays empty
                // when there is none.
                Cursor cursorTipo = mydb.selectCMPPSi(new String[]{"usu_diverso"}, new String[]{"Usd_int_01"},
                        "Usd_tipo=? AND Usd_chr_01=? AND Usd_chr_02=? ", new String[]{"100810", "REQUISICAO", tipoDescricao}, null);
                try {
                    if (cursorTipo.moveToFirst()) {
                        operacao = cursorTipo.getString(0);
                    }
                } finally {
                    cursorTipo.close();
                }
            }

            String valorTotalQuantidade = "", valorTotalDesconto = "", valorTotalImposto = "", valorTotalPedido = "";
            for (String[] item : itens) {
                String codigoProduto = item[0];
                switch (htmlValor) {
                    case "2":
                        codigoProduto = item[8].equals("") ? item[9] : item[8];
                        break;
                    case "3":
                        codigoProduto = item[9];
                        break;
                    default:
                }
                // item[2] is the line value and item[3] its discount. For example, a value of 100
                // with a discount of 10 and a quantity of 4 gives a net of 90, a unit price of 25
                // and a total of 90 plus tax.
                String liquido = bf.subtracaoPSi(item[2], item[3]);
                String imposto = "0";
                if (calculaImpostos) {
                    // Tax is computed on the net value from the product's fiscal class, its
                    // exception and its tax type, the client's country (slot 6) and state (slot
                    // 5), the operation and the contributor flag.
                    imposto = mydb.impostoProdutoValor(liquido, mydb.produtoCampo(item[0], "prd_class_fiscal"), mydb.produtoCampo(item[0], "prd_class_fiscal_ex"),
                            mydb.produtoCampo(item[0], "Prd_tp_imposto"), cliente[6], cliente[5], operacao, contribuinte);
                }
                String total = bf.somaPSi(liquido, imposto);

                pedidoHtml.append("<tr><td> ").append(codigoProduto).append(separa).append(item[6]).append(separa);
                if (temCombinacao) {
                    // An empty combination sequence is passed to descricaoCombinacao as 0.
                    pedidoHtml.append(mydb.descricaoCombinacao(item[0], item[4].equals("") ? "0" : item[4], item[5])).append(separa);
                }
                pedidoHtml.append(item[7]).append(separaDireita).append(bf.formataQuantidade(context, item[1]))
                        .append(separaDireita).append(bf.formataUnitario(context, bf.divisaoPSi(item[2], item[1])));
                if (mostraDesconto) {
                    pedidoHtml.append(separaDireita).append(bf.formataPreco(item[3]));
                }
                if (calculaImpostos) {
                    pedidoHtml.append(separaDireita).append(bf.formataPreco(imposto));
                }
                pedidoHtml.append(separaDireita).append(bf.formataPreco(total)).append("</td></tr>");

                // Running totals for the footer; the discount and tax sums are printed only when
                // their columns are shown.
                valorTotalQuantidade = bf.somaPSi(valorTotalQuantidade, item[1]);
                valorTotalDesconto = bf.somaPSi(valorTotalDesconto, item[3]);
                valorTotalImposto = bf.somaPSi(valorTotalImposto, imposto);
                valorTotalPedido = bf.somaPSi(valorTotalPedido, total);
            }

            // The summed quantity stands under Qtd, the sums of the optional columns under theirs.
            pedidoHtml.append("<tr><td></td><td></td>").append(temCombinacao ? "<td></td>" : "").append("<td></td><td align=right><b>")
                    .append(bf.formataQuantidade(context, valorTotalQuantidade)).append("</b></td><td align=right>Total R$</td>");
            if (mostraDesconto) {
                pedidoHtml.append("<td align=right>").append(bf.formataPreco(valorTotalDesconto)).append("</td>");
            }
            if (calculaImpostos) {
                pedidoHtml.append("<td align=right>").append(bf.formataPreco(valorTotalImposto)).append("</td>");
            }
            pedidoHtml.append("<td align=right><b>").append(bf.formataPreco(valorTotalPedido)).append("</b></td></tr></table>");

            // Notes appear only when the setting is on and the text is not blank.
            if (mostraObservacao && !observacao.trim().equals("")) {
                pedidoHtml.append("<p><b>Observações</b></p><table class=bordasimples width=100%><tr><td>").append(observacao).append("</td></tr></table>");
            }

            // The signature Assinatura stored for this order (a base64 JPEG in imagem).
            if (temAssinatura) {
                // Looks up the signature image stored for this order in the imagem table.
                Cursor cursorAssinatura = mydb.selectCMPPSi(new String[]{"imagem"}, new String[]{"img_imagem"},
                        "img_controle=? AND img_tipo='AST' AND img_sequencia='1' AND img_empresa='0' ", new String[]{pedidoCTR}, null);
                try {
                    if (cursorAssinatura.moveToFirst()) {
                        // The base64 JPEG is inlined as a data URI, so the page and the PDF need
                        // no separate image file.
                        pedidoHtml.append("<p><b>Assinatura</b></p><img src=\"data:image/jpeg;base64,").append(cursorAssinatura.getString(0))
                                .append("\" width=300px>");
                    }
                } finally {
                    cursorAssinatura.close();
                }
            }
            pedidoHtml.append("</body></html>");
            return pedidoHtml;
        }

        @Override
        protected void onPostExecute(StringBuilder htmlBuild) {
            // On a failed read the toast shows only if the activity is still alive, and the
            // callback is skipped, so the share button stays hidden.
            if (htmlBuild == null) {
                ProdutosPedido activity = activityReference.get();
                if (activity != null && !activity.isFinishing()) {
                    Toast.makeText(activity, "Erro ao ler o pedido.", Toast.LENGTH_LONG).show();
                }
                return;
            }
            // The callback loads the HTML into the WebView and reveals the share button.
            retorno.valorRetorno(htmlBuild);
        }
    }
}
