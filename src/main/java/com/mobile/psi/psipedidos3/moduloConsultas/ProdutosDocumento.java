/*
 * Shows a stored document as an HTML preview in a WebView and lets the user turn that preview into
 * a PDF and share it. Each onResume starts a background task that reads the company, client,
 * document header and product rows through DbHelper, builds an HTML page with tables and totals,
 * and returns it through a callback that loads the WebView and reveals the share button. The share
 * button prints the WebView to a PDF in the app's external files directory and opens a send
 * chooser with the file attached. The PDF path is kept in shared preferences so the next resume
 * deletes the previous file. The static fields are shared between the activity and its static
 * nested task.
 */
package com.mobile.psi.psipedidos3.moduloConsultas;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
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
import com.webviewtopdf.PdfView;

import java.io.File;
import java.lang.ref.WeakReference;

public class ProdutosDocumento extends AppCompatActivity {

    /**
     * Static so the static nested task can read it for the Documento row of the preview; it is the
     * number shown to the user, not the control key used for queries.
     */
    private static String notaDocumento;
    private String notaEmpresa;
    private String notaControle;
    /**
     * Reset to empty in onCreate and again at the start of each background build, then set from
     * the client's cds_email column; the share callback reads it as the only recipient, so with no
     * matching client the mail gets one empty address.
     */
    private static String emailCliente;
    /**
     * Points to the most recently generated PDF. On resume it is reused for the file deleted from
     * the stored path.
     */
    private File arquivoPDF;
    private Button compartilhar;

    private WebView webView;

    /**
     * Written by the background task once the document's combination flag is known; it decides
     * whether the product table has eight columns with Combinação or seven without it.
     */
    private static boolean temCombinacao;
    BancoDeFuncoes bf = new BancoDeFuncoes();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_produtos_documento);
        compartilhar = findViewById(R.id.botaoCompartilharDocumento);

        webView = findViewById(R.id.webviewHtmlDocumentoPrevia);
        bf.deletaCache(this);

        // The launching intent must carry extras, because getExtras() returns null without them
        // and the chained getString would then throw; NOTA_CONTROLE and EMPRESA_CONTROLE are the
        // keys the task filters the database rows by.
        notaDocumento = getIntent().getExtras().getString("NOTA_DOCUMENTO");
        notaControle = getIntent().getExtras().getString("NOTA_CONTROLE");
        notaEmpresa = getIntent().getExtras().getString("EMPRESA_CONTROLE");

        // These statics outlive any one activity instance, so they are cleared here so that values
        // from a previously opened document do not leak into this one.
        emailCliente = "";
        temCombinacao = false;

        ActionBar mActionBar = getSupportActionBar();
        if (mActionBar != null) {
            mActionBar.setDisplayHomeAsUpEnabled(true);
            mActionBar.setTitle("Documento " + notaDocumento);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_versao, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hidden until the callback has loaded the HTML, so a PDF cannot be printed from an empty
        // or stale WebView.
        compartilhar.setVisibility(View.INVISIBLE);

        // A new task runs on every resume, so coming back from the share chooser rebuilds the
        // preview from the database. The callback body runs on the main thread from onPostExecute,
        // which is why it may touch the WebView directly.
        new carregaWebviewPreviaDocumento(ProdutosDocumento.this, notaControle, notaEmpresa, new carregaWebviewPreviaDocumento.AsyncResposta() {
            @Override
            public void valorRetorno(StringBuilder htmlBuild) {
                webView.getSettings().setBuiltInZoomControls(true);
                webView.getSettings().setDisplayZoomControls(false);
                webView.getSettings().setUseWideViewPort(true);
                // With the wide viewport enabled, a 1 percent initial scale is raised to the
                // smallest zoom the WebView allows, so the preview opens zoomed out to show the
                // full table width, and pinch zoom is still available.
                webView.setInitialScale(1);
                // Needed because the logo is referenced through an img src=file: URL pointing at a
                // local path.
                webView.getSettings().setAllowFileAccess(true);
                webView.setHapticFeedbackEnabled(false);
                // Consuming the long click stops the WebView from starting text selection or
                // showing its context actions.
                webView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        return true;
                    }
                });
                // A null base URL is used with the HTML passed as a UTF-8 string, so the accented
                // labels in the generated markup render correctly.
                webView.loadDataWithBaseURL(null, htmlBuild.toString(), "text/html", "UTF-8", null);
                compartilhar.setVisibility(View.VISIBLE);
            }
        }).execute();

        SharedPrefe.inicializaSharedPreferences(ProdutosDocumento.this);
        // Holds the path of the PDF produced by the last share, or an empty string when there is
        // none.
        String caminhoPDF = SharedPrefe.leituraStringSD("ARQUIVOPDF", "");
        if(!caminhoPDF.equals("")){
            arquivoPDF = new File(caminhoPDF);
            // A failed delete is only logged. The key is cleared either way, so that file is not
            // tried again later.
            if(arquivoPDF.delete()){
                Log.e("DELETE", " O arquivo " + arquivoPDF + " foi  deletado com sucesso");
            }else{
                Log.e("DELETE"," O arquivo " + arquivoPDF + " NÂO foi deletado ");
            }
            SharedPrefe.atualizaStringSD("ARQUIVOPDF", "");
        }

        // The name is derived from the shown document number, for example document 123 gives
        // DCM123.pdf, so sharing the same document again overwrites the same name.
        String nome = "DCM"+notaDocumento+".pdf";

        // The target file is fixed once per resume and captured by the click listener below,
        // inside the app-specific external directory named DemoApp.
        File file = new File(getExternalFilesDir("DemoApp"), nome);

        // One dialog per resume, reused by every click on the share button until the next resume
        // replaces the listener.
        final ProgressDialog pd = new ProgressDialog(this);

        compartilhar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pd.setMessage("Montando arquivo.Aguarde...");
                pd.show();

                // Prints whatever the WebView currently shows into the absolute path of the target
                // file; exactly one of success or failure is expected to run afterwards.
                PdfView.createWebPrintJob(ProdutosDocumento.this, webView,file.getAbsolutePath() , new PdfView.Callback() {
                    @Override
                    public void success(String path) {
                        pd.dismiss();

                        arquivoPDF = new File(path);

                        // A plain file URI is kept only below API 24. From API 24 a file URI
                        // handed to another app throws, so a FileProvider content URI is used
                        // there instead.
                        Uri contentUri = Uri.fromFile(arquivoPDF);

                        if(Build.VERSION.SDK_INT >= 24){
                            String AUTHORITY = "com.package.name.fileprovider";
                            // The authority must match a FileProvider declared in the manifest
                            // whose paths cover this directory; otherwise getUriForFile throws an
                            // IllegalArgumentException.
                            contentUri = FileProvider.getUriForFile(ProdutosDocumento.this,  AUTHORITY, arquivoPDF);
                        }

                        final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                        emailIntent.setType("application/pdf");
                        // EXTRA_EMAIL expects an array of addresses, here holding just the
                        // client's single address.
                        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { emailCliente});
                        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Documento " + notaDocumento);
                        emailIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                        emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        // If no installed app can handle the send, nothing is shown, but the path
                        // is still stored below, so the file is still removed on the next resume.
                        if (emailIntent.resolveActivity(getPackageManager()) != null) {
                            startActivity(Intent.createChooser(emailIntent, "Share"));
                        }

                        // Stored so that the next onResume deletes this PDF before building a new
                        // preview.
                        SharedPrefe.atualizaStringSD("ARQUIVOPDF", path);

                    }

                    @Override
                    public void failure(int error) {
                        // The dialog is dismissed and the failure is shown to the user in a
                        // toast.
                        pd.setMessage("Erro montando arquivo.");
                        pd.dismiss();
                        Toast.makeText(ProdutosDocumento.this, "Erro montando arquivo.", Toast.LENGTH_LONG).show();
                    }
                });



            }
        });

    }

    /**
     * The up arrow goes through the same path as the hardware back button and consumes the event.
     * The version item opens the release-notes dialog and then still falls through to the
     * superclass result.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem opcao) {

        if (opcao.getItemId() == android.R.id.home) {
            onSuperBackPressed();
            return true;
        } else if (opcao.getItemId() == R.id.versaoAtualSistema) {
            bf.montaAlertDialogNotasDeAtualizacao(ProdutosDocumento.this);
        }
        return super.onOptionsItemSelected(opcao);
    }

    @Override
    public void onBackPressed(){
        onSuperBackPressed();
    }

    /**
     * Calls the framework back handling directly, so both the up arrow and the back button finish
     * the activity in the same way.
     */
    public void onSuperBackPressed(){
        super.onBackPressed();
    }

    /**
     * Builds the preview HTML off the main thread. It holds the activity only through a weak
     * reference, which it uses for database and formatting calls, and it returns the result
     * through the AsyncResposta callback.
     */
    private static class carregaWebviewPreviaDocumento extends AsyncTask<Void,Void,StringBuilder> {

        private final WeakReference<ProdutosDocumento> activityReference;
        private final String documentoCTR;
        private final String empresaCTR;
        private final BancoDeFuncoes bf = new BancoDeFuncoes();

        /**
         * Receives the finished HTML on the main thread, once per task run.
         */
        public interface AsyncResposta{
            void valorRetorno(StringBuilder htmlBuild);
        }

        private final AsyncResposta retorno;

        /**
         * The documento argument is the document control key and empresa the company key; both are
         * used as query arguments, while the shown document number comes from the static field.
         */
        carregaWebviewPreviaDocumento(ProdutosDocumento context, String documento, String empresa, AsyncResposta delegate) {
            activityReference = new WeakReference<>(context);
            documentoCTR = documento;
            empresaCTR = empresa;
            retorno = delegate;
        }

        @Override
        protected StringBuilder doInBackground(Void... aVoid) {

            // Every query below goes through selectCMPPSi, called with a one-element table array,
            // the column list, a selection with ? placeholders, its arguments and an optional
            // ordering.
            DbHelper mydb = DbHelper.getInstance(activityReference.get());
            StringBuilder pedidoHtml = new StringBuilder();

            // Every text piece starts empty, so a section whose rows are not found is written as
            // blank text in the HTML instead of being left out.
            String imagem, nomecadastroEmpresa = "", enderecoEmpresa = "", cidadeEmpresa = "", bairroEmpresa  ="", estadoEmpresa = "", docEmpresa01 = "",docEmpresa02 = "",
                    foneEmpresa = "",cdoCliente = "",nomeCliente = "",docCliente01 = "",docCliente02 = "",enderecoCliente = "",bairroCliente = "",cidadeCliente = "",
                    estadoCliente = "",tipoCadastroCliente = "", foneCliente = "", condicaoCliente = "", meiocontrole = "",valorTotalPedido = "",valorTotalQuantidade = "",
                    valorTotalAdicional = "";

            // Resolves the local path of the logo image with a fixed selection filter. The path is
            // written straight into an img src=file: URL below.
            imagem = bf.caminhoImagemPSi(activityReference.get(),"0","img_controle=? AND img_sequencia= '100' AND img_empresa= '0' AND img_tipo = 'PSI' ");

            // Reset here as well so a previous build's address is not kept when this document has
            // no client row.
            emailCliente = "";

            // CONTROLEEMPRESA holds the control key of the issuing company; when it is empty the
            // whole company block is skipped and its fields stay blank. HTMLTIPOCONTROLE picks the
            // product code to display and defaults to "1", which keeps the stored code.
            String htmlEmpresa = SharedPrefe.leituraStringSD("CONTROLEEMPRESA", "");
            String htmlValor = SharedPrefe.leituraStringSD("HTMLTIPOCONTROLE" , "1");

            // Both tax separators open a right-aligned cell, so numeric columns align right.
            // separaUnidade opens a plain left-aligned cell.
            String separaImpostoEsquerda = "</td><td align=right>";
            String separaImpostoDireita = "</td><td align=right>";
            String separaUnidade = "</td><td>";

            if(!htmlEmpresa.equals("")){

                String[] colunaCadastro = {"cadastro"};
                String[] campoCadastro = {"Cds_fantasia","Cds_endereco","Cds_documento1","Cds_documento2","Cds_cd_cidade","Cds_fone1","cds_email","Cds_bairro"};
                String[] qtrCadastro = {htmlEmpresa};

                Cursor cursorEmpresa = mydb.selectCMPPSi(colunaCadastro,campoCadastro,"Cds_controle =?",qtrCadastro,null);
                try{
                    // If several company rows match, each overwrites the fields and the last row
                    // read is the one shown.
                    while (cursorEmpresa.moveToNext()){

                        nomecadastroEmpresa = cursorEmpresa.getString(cursorEmpresa.getColumnIndex("Cds_fantasia"));
                        docEmpresa01 = cursorEmpresa.getString(cursorEmpresa.getColumnIndex("Cds_documento1"));
                        docEmpresa02 = cursorEmpresa.getString(cursorEmpresa.getColumnIndex("Cds_documento2"));
                        enderecoEmpresa = cursorEmpresa.getString(cursorEmpresa.getColumnIndex("Cds_endereco"));
                        bairroEmpresa = cursorEmpresa.getString(cursorEmpresa.getColumnIndex("Cds_bairro"));
                        // This first holds the city code and is replaced by the city name only
                        // when a city row exists. Otherwise the raw code is shown and the state
                        // stays blank.
                        cidadeEmpresa = cursorEmpresa.getString(cursorEmpresa.getColumnIndex("Cds_cd_cidade"));
                        foneEmpresa = cursorEmpresa.getString(cursorEmpresa.getColumnIndex("Cds_fone1"));

                        String[] colunaPesquisaCidadeCadastro = {"cidade"};
                        String[] campoPesquisaCidadeCadastro = {"Cid_nome","Cid_cd_estado"};
                        String[] qtrPesquisaCidadeCadastro = {cidadeEmpresa};

                        Cursor cursorCidade = mydb.selectCMPPSi(colunaPesquisaCidadeCadastro,campoPesquisaCidadeCadastro,"Cid_controle=?",qtrPesquisaCidadeCadastro,null);

                        try{
                            if(cursorCidade.getCount() > 0){
                                cursorCidade.moveToFirst();
                                cidadeEmpresa = cursorCidade.getString(cursorCidade.getColumnIndex("Cid_nome"));
                                estadoEmpresa = cursorCidade.getString(cursorCidade.getColumnIndex("Cid_cd_estado"));
                            }
                        }finally {
                            cursorCidade.close();
                        }

                    }
                }finally {
                    cursorEmpresa.close();
                }

            }

            String[] colunaDocumentoMestre = {"documentos_mestre"};
            String[] campoDocumentoMestre = {"dcm_cd_cadastro","dcm_cd_condicao","dcm_cd_meio_controle"};
            String[] qtnDocumentoMestre = {documentoCTR};
            // All rows share the same dcm_controle, so the values kept are those of the last row
            // the loop reads.
            String[] Order_by = {"dcm_controle DESC"};

            Cursor cursorMestre = mydb.selectCMPPSi(colunaDocumentoMestre,campoDocumentoMestre,"dcm_controle=?",qtnDocumentoMestre,Order_by);

            try{
                while (cursorMestre.moveToNext()) {

                    cdoCliente = cursorMestre.getString(cursorMestre.getColumnIndex("dcm_cd_cadastro"));
                    condicaoCliente = cursorMestre.getString(cursorMestre.getColumnIndex("dcm_cd_condicao"));
                    meiocontrole = cursorMestre.getString(cursorMestre.getColumnIndex("dcm_cd_meio_controle"));

                    String[] colunaCliente = {"cadastro"};
                    String[] campoCadastro = {"Cds_nome","Cds_endereco","Cds_documento1","Cds_documento2","Cds_bairro","Cds_cd_cidade","Cds_fone1","cds_email","Cds_tipo"};
                    String[] qtrPesquisaCadastro = {cdoCliente};

                    Cursor cursorCliente = mydb.selectCMPPSi(colunaCliente,campoCadastro,"Cds_controle =?",qtrPesquisaCadastro,null);

                    try {
                        while (cursorCliente.moveToNext()) {
                            nomeCliente = cursorCliente.getString(cursorCliente.getColumnIndex("Cds_nome"));
                            docCliente01 = cursorCliente.getString(cursorCliente.getColumnIndex("Cds_documento1"));
                            docCliente02 = cursorCliente.getString(cursorCliente.getColumnIndex("Cds_documento2"));
                            enderecoCliente = cursorCliente.getString(cursorCliente.getColumnIndex("Cds_endereco"));
                            bairroCliente = cursorCliente.getString(cursorCliente.getColumnIndex("Cds_bairro"));
                            cidadeCliente = cursorCliente.getString(cursorCliente.getColumnIndex("Cds_cd_cidade"));
                            foneCliente = cursorCliente.getString(cursorCliente.getColumnIndex("Cds_fone1"));
                            emailCliente = cursorCliente.getString(cursorCliente.getColumnIndex("cds_email"));
                            tipoCadastroCliente = cursorCliente.getString(cursorCliente.getColumnIndex("Cds_tipo"));

                            String[] colunaPesquisaCidadeCadastro = {"cidade"};
                            String[] campoPesquisaCidadeCadastro = {"Cid_nome","Cid_cd_estado"};
                            String[] qntPesquisaCidadeCadastro = {cidadeCliente};

                            Cursor cursorCidade = mydb.selectCMPPSi(colunaPesquisaCidadeCadastro,campoPesquisaCidadeCadastro,"Cid_controle=?",qntPesquisaCidadeCadastro,null);

                            try{
                                if(cursorCidade.getCount() > 0){
                                    cursorCidade.moveToFirst();
                                    cidadeCliente = cursorCidade.getString(cursorCidade.getColumnIndex("Cid_nome"));
                                    estadoCliente = cursorCidade.getString(cursorCidade.getColumnIndex("Cid_cd_estado"));
                                }
                            }finally {
                                cursorCidade.close();
                            }

                            // Codes are turned into descriptions only inside the client loop, so
                            // when no client row matches, the raw condition and meio codes from
                            // the header reach the HTML.
                            condicaoCliente = mydb.condicaoDescricao(condicaoCliente);
                            meiocontrole = mydb.meioControleDescricao(meiocontrole);

                        }
                    }finally {
                        cursorCliente.close();
                    }
                }
            }finally {
                cursorMestre.close();
            }

            // Builds the page head with the bordered table style, then the company table with the
            // logo on the left and the company name, documents, address and phone on the right,
            // and opens the client table.
            pedidoHtml.append("<html>").append("<head>").append("<style>").append("table.bordasimples {border-collapse: collapse;}")

                    .append("table.bordasimples tr td {border:2px solid black;padding-top: 1px;padding-bottom: 1px;padding-left: 3px;padding-right: 3px;}")
                    .append(".cover {object-fit: cover}")
                    .append("</style>")
                    .append("</head>")
                    .append("<body>").append("<table class=bordasimples width=100%>").append("<tr><td width=300px><img src=file:" ).append(imagem)
                    .append(" class=contain width=300px height=100px ></td>").append("<td>").append(nomecadastroEmpresa)
                    .append("<br>CNPJ / IE: ").append(docEmpresa01).append(" / ").append(docEmpresa02)
                    .append("<br>ENDEREÇO: ").append(enderecoEmpresa).append(" ").append(bairroEmpresa)
                    .append(" ").append(cidadeEmpresa).append(" ").append(estadoEmpresa)
                    .append("<br>FONE: ").append(foneEmpresa).append("</td>").append("</tr>")
                    .append("</table>").append("<p><b>Dados do Cliente</b></p>").append("<table class=bordasimples width=100%>")
                    .append("<tr><td>Cliente: ").append(cdoCliente).append("  ").append(nomeCliente).append(" <br>");

            // Only tipo F is labelled CPF/RG. Any other value, including an empty one when no
            // client was found, is labelled CNPJ/IE.
            if(tipoCadastroCliente.equals("F")){
                pedidoHtml.append("CPF: ").append(docCliente01).append("  <br>RG: ").append(docCliente02).append("<br>");
            } else {
                pedidoHtml.append("CNPJ: ").append(docCliente01).append(" <br>IE: ").append(docCliente02).append("<br>");
            }

            String caixaDocumento = "<tr><td width=20%><b>Documento</b></td><td>"+ notaDocumento+"</td></tr>";
            String caixaMeioControle = "";

            // The Meio de controle row is left out when no meio value exists.
            if(!meiocontrole.equals("")){
                caixaMeioControle = "<tr><td width=20%><b>Meio de controle</b></td><td>"+meiocontrole+"</td></tr>";
            }

            pedidoHtml.append("Endereço: ").append(enderecoCliente).append(" ").append(bairroCliente).append(" ")
                    .append(cidadeCliente).append(" ").append(estadoCliente).append("<br>")
                    .append("Fone: ").append(foneCliente).append("</td></tr>")
                    .append("</table>")
                    .append("<br><table class=bordasimples width=100%>")
                    .append(caixaDocumento)
                    .append("<tr><td width=20%><b>Condição</b></td><td>")
                    .append(condicaoCliente).append("</td></tr>")
                    .append(caixaMeioControle)
                    .append("</table>");

            // Queried before the product header is written, because the header, every product row,
            // the adicional row and the footer must all agree on seven or eight columns.
            temCombinacao = mydb.documentoTemCombinacao(documentoCTR);

            if(temCombinacao){
                pedidoHtml.append("<p><b>Produtos</b></p>").append("<table class=bordasimples width=100%>")
                        .append("<tr><td><b>Código</b></td><td><b>Produto</b></td><td><b>Combinação</b></td><td><b>Und</b></td><td><b>Qtd</b></td><td><b>Unitário</b></td><td><b>Imposto</b></td><td><b>Total</b></td></tr>");
            } else {
                pedidoHtml.append("<p><b>Produtos</b></p>").append("<table class=bordasimples width=100%>")
                        .append("<tr><td><b>Código</b></td><td><b>Produto</b></td><td><b>Und</b></td><td><b>Qtd</b></td><td><b>Unitário</b></td><td><b>Imposto</b></td><td><b>Total</b></td></tr>");
            }

            String[] colunaDocumentoProduto = {"documentos_produto"};
            String[] campoDocumentoProduto = {"dcp_cd_produto","dcp_quantidade","dcp_vlr_imposto","dcp_vlr_adicional","dcp_controle","dcp_sq_combinacao","dcp_combinacao03","dcp_vlr_produto"};
            // Product rows are filtered by both the document control key and the company key
            // passed to the task.
            String[] qntDocumentoProduto = {documentoCTR,empresaCTR};

            Cursor cursorDocumentoProduto = mydb.selectCMPPSi(colunaDocumentoProduto,campoDocumentoProduto,"dcp_controle=? AND dcp_cd_empresa=? ",qntDocumentoProduto,null);

            String codigoProduto,codigoProdutoCombinacao,descricaoProduto,unidadeProduto,impostoProduto,adicionalProduto,quantidadeProduto,totalProduto,unitarioProduto,sequenciaCombinacao,descricaoCombinacao;

            try{
                while (cursorDocumentoProduto.moveToNext()){

                    codigoProduto = cursorDocumentoProduto.getString(cursorDocumentoProduto.getColumnIndex("dcp_cd_produto"));
                    descricaoProduto = mydb.produtoCampo(codigoProduto,"Prd_descricao");
                    unidadeProduto = mydb.produtoCampo(codigoProduto,"Prd_unidade");
                    // The unit price is the stored product value divided by the already formatted
                    // quantity, and the shown total adds the formatted tax to the stored value.
                    // For example, a value of 100 with quantity 4 gives a unit of 25, and a tax of
                    // 10 makes the line total 110.
                    impostoProduto = bf.formataPreco(cursorDocumentoProduto.getString(cursorDocumentoProduto.getColumnIndex("dcp_vlr_imposto")));
                    adicionalProduto = cursorDocumentoProduto.getString(cursorDocumentoProduto.getColumnIndex("dcp_vlr_adicional"));
                    quantidadeProduto = bf.formataQuantidade(activityReference.get(),cursorDocumentoProduto.getString(cursorDocumentoProduto.getColumnIndex("dcp_quantidade")));
                    totalProduto = cursorDocumentoProduto.getString(cursorDocumentoProduto.getColumnIndex("dcp_vlr_produto"));
                    unitarioProduto = bf.formataUnitario(activityReference.get(),bf.divisaoPSi(totalProduto,quantidadeProduto));
                    totalProduto = bf.formataPreco(bf.somaPSi(totalProduto,impostoProduto));
                    // Keeps the stored product code, because codigoProduto may be replaced by a
                    // display code below, while the combination lookup and the structured-code
                    // fallback both need the original.
                    codigoProdutoCombinacao = codigoProduto;

                    // Código exibido conforme a preferência: 2 = alternativo (ou estruturado), 3 = estruturado
                    switch (htmlValor){
                        case "2":
                            codigoProduto = mydb.produtoCampo(codigoProduto,"Prd_alternativo");
                            if(codigoProduto.equals("")){
                                // Looked up with the saved original code, since codigoProduto was
                                // just overwritten with the empty alternative code.
                                codigoProduto = mydb.produtoCampo(codigoProdutoCombinacao,"Prd_estruturado");
                            }
                            break;
                        case "3":
                            codigoProduto = mydb.produtoCampo(codigoProduto,"Prd_estruturado");
                            break;
                        // Any other setting, including the default "1", leaves the stored product
                        // code as the displayed one.
                        default:
                    }

                    // Each row's cell count must match the header chosen above. With combinations
                    // a Combinação cell sits between Produto and Und.
                    if(temCombinacao){

                        sequenciaCombinacao = cursorDocumentoProduto.getString(cursorDocumentoProduto.getColumnIndex("dcp_sq_combinacao"));
                        descricaoCombinacao = mydb.descricaoCombinacao(codigoProdutoCombinacao,sequenciaCombinacao,cursorDocumentoProduto.getString(cursorDocumentoProduto.getColumnIndex("dcp_combinacao03")));
                        pedidoHtml.append("<tr><td> ").append(codigoProduto).append(separaUnidade).append(descricaoProduto).append(separaUnidade).append(descricaoCombinacao).append(separaUnidade)
                                .append(unidadeProduto).append(separaImpostoEsquerda).append(quantidadeProduto).append(separaImpostoDireita).append(unitarioProduto).append(separaImpostoDireita).append(impostoProduto)
                                .append(separaImpostoDireita).append(totalProduto).append("</td></tr>");

                    } else {
                        pedidoHtml.append("<tr><td> ").append(codigoProduto).append(separaUnidade).append(descricaoProduto).append(separaUnidade).append(unidadeProduto)
                                .append(separaImpostoEsquerda).append(quantidadeProduto).append(separaImpostoDireita).append(unitarioProduto).append(separaImpostoDireita).append(impostoProduto)
                                .append(separaImpostoDireita).append(totalProduto).append("</td></tr>");
                    }

                    // The running sums start as empty strings and are fed to somaPSi on the first
                    // row. The order total sums the formatted line totals, which already include
                    // tax.
                    valorTotalAdicional = bf.somaPSi(valorTotalAdicional,adicionalProduto);
                    valorTotalPedido = bf.somaPSi(valorTotalPedido,totalProduto);
                    // The quantity total sums the formatted quantities and is written to the
                    // footer without any further formatting.
                    valorTotalQuantidade = bf.somaPSi(valorTotalQuantidade,quantidadeProduto);
                }
            }finally {
                cursorDocumentoProduto.close();
            }

            // comlunasEspacos fills empty cells and totalizador is the zero that the adicional sum
            // is compared against.
            String comlunasEspacos = "";
            String totalizador = "0";

            // The adicional row appears only when the summed adicional exceeds zero. It fills
            // eight cells with combinations and seven without, placing the amount under Total.
            if(bf.valorMaiorPSi(valorTotalAdicional,totalizador)){

                if (temCombinacao) {
                    pedidoHtml.append("<tr><td> ").append(comlunasEspacos).append(separaUnidade).append("Valor adicional").append(separaUnidade).append(comlunasEspacos).append(separaImpostoEsquerda).append(comlunasEspacos).append(separaImpostoEsquerda).append(comlunasEspacos).append(separaImpostoEsquerda)
                            .append(comlunasEspacos).append(separaImpostoEsquerda).append(comlunasEspacos).append(separaImpostoEsquerda).append(bf.formataPreco(valorTotalAdicional)).append("</td></tr>");
                } else {
                    pedidoHtml.append("<tr><td> ").append(comlunasEspacos).append(separaUnidade).append("Valor adicional").append(separaUnidade).append(comlunasEspacos).append(separaImpostoEsquerda).append(comlunasEspacos).append(separaImpostoEsquerda).append(comlunasEspacos).append(separaImpostoEsquerda)
                            .append(comlunasEspacos).append(separaImpostoEsquerda).append(bf.formataPreco(valorTotalAdicional)).append("</td></tr>");
                }

                // The adicional amount reaches only the grand total, not any line. For example,
                // line totals of 110 plus an adicional of 5 give a footer of 115.
                valorTotalPedido = bf.somaPSi(valorTotalPedido,valorTotalAdicional);
            }

            // The footer puts the quantity sum under the Qtd column, fifth with combinations and
            // fourth without, leaves the Unitário cell empty, and writes the Total R$ label under
            // Imposto and the grand total under Total.
            if(temCombinacao){
                pedidoHtml.append("<tr><td></td><td></td><td></td><td></td><td align=right><b>").append(valorTotalQuantidade)
                        .append("</td><td></td><td align=right>Total R$</td><td align=right><b>").append(bf.formataPreco(valorTotalPedido))
                        .append("</td></tr></table>").append("</html>");
            }else{
                pedidoHtml.append("<tr><td></td><td></td><td></td><td align=right><b>").append(valorTotalQuantidade)
                        .append("</td><td></td><td align=right>Total R$</td><td align=right><b>").append(bf.formataPreco(valorTotalPedido))
                        .append("</td></tr></table>").append("</html>");
            }

            return pedidoHtml;
        }

        /**
         * Runs on the main thread, so the callback may load the HTML into the WebView and show the
         * share button.
         */
        @Override
        protected void onPostExecute(StringBuilder htmlBuild) {
            retorno.valorRetorno(htmlBuild);
        }

    }

}
