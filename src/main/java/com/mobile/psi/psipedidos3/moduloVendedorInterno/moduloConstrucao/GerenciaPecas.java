/*
 * Reads 14-digit part labels with the rear camera, checks each one against the database for the
 * current production stage, lists the accepted parts, and on save stamps each part's stage record.
 * Camera frames go from a CameraX analyzer into ML Kit, whose results reach processaBarcode on the
 * main thread. Each code not yet listed or rejected starts a carregaDetalhesPecaPSi task that
 * chains up to six blocking queries and then publishes either an accepted row or an error status.
 * The static LISTA_PECAS and PECAS_PROBLEMA lists are shared by the activity and both static
 * tasks. Saving hands the whole list to salvaPecasPSi, which writes every row in one batch and
 * closes the screen on success.
 */
package com.mobile.psi.psipedidos3.moduloVendedorInterno.moduloConstrucao;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.Image;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.camera.core.AspectRatio;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.barcode.BarcodeScannerOptions;
import com.google.mlkit.vision.barcode.BarcodeScanning;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;
import com.mobile.psi.psipedidos3.R;
import com.mobile.psi.psipedidos3.bancoDeDados.DbHelper;
import com.mobile.psi.psipedidos3.bancoDeFuncoes.BancoDeFuncoes;
import com.mobile.psi.psipedidos3.moduloVendedorInterno.DatabaseInterna;

import java.lang.ref.WeakReference;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Holds the camera pipeline, the list adapter and a single lookup task in asynctaskPeca; a newer
 * scan always replaces that task.
 */
public class GerenciaPecas extends AppCompatActivity {

    // VARIAVEIS INICIAIS ---------------------------------------------------------------
    BancoDeFuncoes bf = new BancoDeFuncoes();
    /**
     * Static so that salvaPecasPSi, a static nested class, can read it directly. It is the stage
     * key compared against each product's allowed types and written as msg_tipo on save. Each
     * onCreate overwrites it.
     */
    private static String etapaControle;
    /**
     * Operator code from the intent, passed to salvaPecasPSi, which right-aligns it to five
     * characters.
     */
    private String controleUsuario;

    // VARIAVEIS CODIGO BARRAS CAMERA ----------------------------------------------------------------
    private ProcessCameraProvider cameraProvider;
    /**
     * Bound together with preview and cameraSelector, both in bindPreview and again each time the
     * camera is shown.
     */
    private ImageAnalysis imagemAnalise;
    private Preview preview;
    private CameraSelector cameraSelector;
    private ListenableFuture<ProcessCameraProvider> cameraProviderFuture;
    /**
     * Last display value read; it is written only from processaBarcode on the main thread and
     * replaced as the loop moves to the next barcode.
     */
    private String barcodeText;
    /**
     * Single thread that runs the analyzer; onDestroy shuts it down together with barcodeScanner.
     */
    private ExecutorService executorAnalise;
    private BarcodeScanner barcodeScanner;

    // CONTROLES MANUSEIO TELA ----------------------------------------------------------------
    private PreviewView camera;
    /**
     * True means the camera is currently hidden and unbound. It starts false because bindPreview
     * shows and binds the camera as soon as the provider is ready.
     */
    private boolean mostraCamera;
    private TextView botaoMais;

    // LISTAR PRODUTOS ASYNCTASK --------------------------------------------------------------------
    private RecyclerView recyclerView;
    /**
     * Reads LISTA_PECAS; every change to that list in this class is followed by a matching notify
     * call so the RecyclerView stays in step.
     */
    private GerenciaPecasAdapter adapter;
    /**
     * Accepted parts, in scan order. Static so the static tasks can reach it; onCreate replaces it
     * with a new list each time, and that same object is given to the adapter.
     */
    private static List<PecaPOJO> LISTA_PECAS;
    /**
     * Codes already rejected, or already sent to the extra Expedicao check, so later frames
     * showing them are ignored without another lookup. It only grows while the screen lives;
     * removing a card does not touch it.
     */
    private static ArrayList<String> PECAS_PROBLEMA;

    // CARREGAR--------------------------------------------------------------
    private carregaDetalhesPecaPSi asynctaskPeca = null;

    // SALVAR--------------------------------------------------------------
    private TextView botaoSalvar;

    /**
     * Reads the stage and user from the intent, wires the toggle and save buttons, starts the
     * camera asynchronously and sets up the list with a tap-to-remove adapter. It ends by creating
     * an idle lookup task with an empty code, so asynctaskPeca is never null when back navigation
     * or processaBarcode call getStatus or cancel on it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gerencia_pecas);

        // MUDA A ACTIONBAR
        DbHelper   mydb = DbHelper.getInstance(this);
        // requireNonNull throws if the activity was started without extras. The keys are the
        // trimmed string resources, and a missing key yields null here rather than an error.
        etapaControle = Objects.requireNonNull(getIntent().getExtras()).getString(getString(R.string.iden_etapaControle).trim());
        controleUsuario = Objects.requireNonNull(getIntent().getExtras()).getString(getString(R.string.iden_usuarioControle).trim());
        ActionBar ab = getSupportActionBar();
        if( ab != null){
            ab.setDisplayHomeAsUpEnabled(true);
            // The title is the stage description that mydb.retornaEtapa returns for the stage key;
            // the lookup task reads the same description to decide whether the Expedicao check
            // applies.
            ab.setTitle(mydb.retornaEtapa(etapaControle));
        }
        // ---------------------------------

        // INICIAIS MANUSEIO TELA
        mostraCamera = false;

        // PASSA VARIAVEIS XML PRO ANDROID
        camera = findViewById(R.id.construcao_camera);
        botaoMais = findViewById(R.id.construcao_mais);
        recyclerView = findViewById(R.id.construcao_recyclerview);
        botaoSalvar = findViewById(R.id.construcao_salvar);

        // SUBSTITUI BOTOES
        botaoSalvar.setOnClickListener(btnSalvar);
        // ---------------------------------

        // COISAS INICIAIS DE REGRAS
        botaoMais.setOnClickListener(new View.OnClickListener() {
            // Toggles the camera between shown and hidden. Because mostraCamera true means hidden,
            // the first tap hides it.
            @Override
            public void onClick(View view) {
                // SE A CAMERA ESTA ESCONDIDA
                if (mostraCamera) {
                    camera.setVisibility(View.VISIBLE);
                    mostraCamera = false;
                    botaoMais.setText(R.string.listaMultiplos_BotaoMenos);
                    botaoMais.setBackground(ContextCompat.getDrawable(GerenciaPecas.this, R.drawable.botao_bordas_redondas_vermelho));
                    // Rebinding restarts frame delivery to the analyzer, so scanning resumes as
                    // soon as the camera is shown again.
                    cameraProvider.bindToLifecycle(GerenciaPecas.this, cameraSelector, imagemAnalise, preview);
                }
                // SE A CAMERA ESTA APARECENDO
                else {
                    camera.setVisibility(View.GONE);
                    mostraCamera = true;
                    botaoMais.setText(R.string.listaMultiplos_BotaoMais);
                    botaoMais.setBackground(ContextCompat.getDrawable(GerenciaPecas.this, R.drawable.botao_bordas_redondas_verde));
                    // unbindAll stops both use cases, so no frames reach processaBarcode while the
                    // camera is hidden.
                    cameraProvider.unbindAll();
                }
            }
        });

        // COISAS INICIAIS CAMERA
        cameraProviderFuture = ProcessCameraProvider.getInstance(this);
        // The provider arrives asynchronously. The listener runs on the main executor, so
        // bindPreview and the failure handling touch views on the UI thread.
        cameraProviderFuture.addListener(() -> {
            try {
                cameraProvider = cameraProviderFuture.get();
                bindPreview(cameraProvider);
            } catch (ExecutionException | InterruptedException e) {
                Log.e("CAMERA", "Erro ao iniciar a camera", e);
                // Without a provider the toggle has nothing to bind or unbind, so it is disabled.
                botaoMais.setEnabled(false);
                Toast.makeText(getApplicationContext(), "Não foi possível iniciar a câmera!", Toast.LENGTH_SHORT).show();
            }
        }, ContextCompat.getMainExecutor(this));
        // ---------------------------------

        // COISAS INICIAIS LISTA
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // New lists are created each time the activity is created. A task started by an earlier
        // instance keeps the old lists it captured.
        LISTA_PECAS = new ArrayList<>();
        PECAS_PROBLEMA = new ArrayList<>();
        adapter = new GerenciaPecasAdapter(GerenciaPecas.this, LISTA_PECAS, new GerenciaPecasAdapter.MyAdapterListenerGerencia() {
            @Override
            public void cliqueCardview(View v, int position) {
                // Tapping a card drops that part from the list. Its code is not added to
                // PECAS_PROBLEMA, so pointing the camera at it again can list it again after a new
                // lookup.
                LISTA_PECAS.remove(position);
                adapter.notifyItemRemoved(position);
                // Rebinds the rows that moved up, so later taps report the correct index.
                adapter.notifyItemRangeChanged(position, LISTA_PECAS.size());
            }
        });

        // COLOCA O ADAPTER NO RECYCLER
        recyclerView.setAdapter(adapter);

        // ASYNCTASK RECUPERA OS DETALHES PARA MONTAR A LINHA
        asynctaskPeca = new carregaDetalhesPecaPSi(GerenciaPecas.this, etapaControle, "", adapter);

    }

    // CONFIGURA MENU OVERFLOW/HAMBURGUER ----------------------------------------------------------

    @Override
    public boolean onOptionsItemSelected( MenuItem item){
        // The toolbar up arrow takes the same path as the back key, so a running lookup is
        // cancelled first.
        if (item.getItemId() == android.R.id.home) {
            onSuperBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // SE APERTAR O BACK BUTTON
    @Override
    public void onBackPressed() {
        // Routed through onSuperBackPressed so a running lookup is cancelled before the activity
        // finishes.
        onSuperBackPressed();
    }

    /**
     * Cancels the lookup task only while it is RUNNING; a finished or never-started task is left
     * alone. cancel(true) also interrupts the task's thread. The polling loops catch that
     * interrupt and keep waiting, and the task stops at its next isCancelled check.
     */
    public void onSuperBackPressed() {
        // CANCELA A ASYNCTASK SE ESTIVER RODANDO
        if(asynctaskPeca.getStatus().equals(AsyncTask.Status.RUNNING)){
            asynctaskPeca.cancel(true);
        }
        // Finishing happens after the cancel, so a lookup cannot publish rows into a screen that
        // is going away.
        super.onBackPressed();
    }

    /**
     * Releases the analysis thread and the ML Kit client created in bindPreview. Both are null if
     * the camera provider never arrived, hence the checks.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (executorAnalise != null) {
            executorAnalise.shutdown();
        }
        if (barcodeScanner != null) {
            barcodeScanner.close();
        }
    }


    // CONFIGURACOES DA CAMERA --------------------------------------------------------------------
    private void bindPreview(ProcessCameraProvider cameraProvider) {
        // Builds a 4:3 preview, a back-lens selector, an analysis use case and the barcode client.
        // It then binds them to this activity's lifecycle so CameraX starts and stops them with
        // it.
        preview = new Preview.Builder()
                .setTargetAspectRatio(AspectRatio.RATIO_4_3)
                .build();

        // CAMERA TRASEIRA
        cameraSelector =
                new CameraSelector.Builder()
                        .requireLensFacing(CameraSelector.LENS_FACING_BACK)
                        .build();

        // INICIA PREVIEW
        preview.setSurfaceProvider(camera.getSurfaceProvider());

        // ANALISA IMAGENS
        imagemAnalise = new ImageAnalysis.Builder()
                .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
                .build();

        // OPCOES DE LEITURA BARCODE
        BarcodeScannerOptions barcodeScannerOptions =
                new BarcodeScannerOptions.Builder()
                        .setBarcodeFormats(Barcode.FORMAT_QR_CODE, Barcode.FORMAT_EAN_13, Barcode.FORMAT_CODE_93, Barcode.FORMAT_CODE_128)
                        .build();
        // INICIA BARCODE SCANNER
        BarcodeScanner scanner = BarcodeScanning.getClient(barcodeScannerOptions);
        // Stored in a field only so onDestroy can close it; the analyzer below uses the local
        // variable.
        barcodeScanner = scanner;
        // A single-thread executor hands frames to analyze one at a time.
        executorAnalise = Executors.newSingleThreadExecutor();

        // FICA ANALISANDO / ATUALIZADO IMAGENS
        imagemAnalise.setAnalyzer(executorAnalise, new ImageAnalysis.Analyzer() {
            // With KEEP_ONLY_LATEST, CameraX delivers the next frame only after this ImageProxy is
            // closed and drops the frames that arrive in between. Frames are therefore processed
            // at the pace of ML Kit.
            @Override
            public void analyze(@NonNull ImageProxy imageProxy) {
                @SuppressLint("UnsafeOptInUsageError") Image mediaImage = imageProxy.getImage();
                // getImage can return null; that frame is then skipped without a scan.
                if (mediaImage!= null) {
                    // PEGA A IMAGEM E PROCESSA
                    InputImage image = InputImage.fromMediaImage(mediaImage, imageProxy.getImageInfo().getRotationDegrees());
                    // Passing the frame's rotation lets ML Kit orient the image before decoding.
                    // The listeners below are attached without an executor, so they run on the
                    // main thread.
                    Task<List<Barcode>> result = scanner.process(image)

                            // SE ACHOU CODIGOS NA IMAGEM
                            .addOnSuccessListener(new OnSuccessListener<List<Barcode>>() {
                                @Override
                                public void onSuccess(List<Barcode> barcodes) {
                                    // Runs on the main thread, which is where processaBarcode
                                    // reads the lists and starts tasks.
                                    processaBarcode(barcodes);
                                }
                            })

                            // SE DEU ERRO AO TENTAR ACHAR CODIGOS NA IMAGEM
                            .addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(@NonNull Exception e) {
                                    // Fires once per failed frame, so a run of failures shows one
                                    // toast per frame.
                                    Toast.makeText(getApplicationContext(), "Não foi possível detectar código de barras!", Toast.LENGTH_SHORT).show();
                                }
                            })

                            // SE TERMINOU A ANALISE FECHA A IMAGEM
                            .addOnCompleteListener(new OnCompleteListener<List<Barcode>>() {
                                @Override
                                public void onComplete(@NonNull Task<List<Barcode>> task) {
                                    // Closing on completion, after either success or failure,
                                    // releases the buffer and lets the next frame through. Closing
                                    // earlier would free the image while ML Kit may still be
                                    // reading it.
                                    mediaImage.close();
                                    imageProxy.close();
                                }
                            });
                }
            }
        });

        // INICIA A CAMERA
        cameraProvider.unbindAll();
        // unbindAll first drops anything bound earlier, then analysis and preview are bound
        // together.
        cameraProvider.bindToLifecycle(this, cameraSelector, imagemAnalise, preview);
    }

    // PROCESSA O RESULTADO ENCONTRADO DE TEXTO --------------------------------------------------------
    private void processaBarcode(List<Barcode> barcodes) {
        // Filters each decoded value down to new 14-character codes and starts one lookup for
        // each. A frame with several new codes starts several tasks, but each start cancels the
        // one before, so only the last one runs to the end.
        for (Barcode barcode : barcodes) {

            // PEGA O NUMERO ENCONTRADO
            barcodeText = barcode.getDisplayValue();

            if(barcodeText != null) {
                if (!barcodeText.equals("")) {
                    // Only the length is checked here. The digit-only and check-group tests happen
                    // in the task, so a bad code ends up in PECAS_PROBLEMA with a message.
                    if (barcodeText.length() == 14) {
                        // Rejected codes are skipped for the life of the screen.
                        if(!PECAS_PROBLEMA.contains(barcodeText)) {
                            boolean gravaBarcode = true;
                            // Linear scan for a code that is already accepted; a match suppresses
                            // a new lookup.
                            for (int i = 0; i < LISTA_PECAS.size(); i++) {
                                if (barcodeText.equals(LISTA_PECAS.get(i).getmCodigoBarras())) {
                                    gravaBarcode = false;
                                    break;
                                }
                            }

                            if (gravaBarcode) {
                                // Cancelling a task that has already finished or never started has
                                // no effect. A running task stops at its next isCancelled check
                                // and publishes nothing more, because onProgressUpdate ignores
                                // cancelled tasks. Frames keep arriving, so a code still in lookup
                                // can be read again and restart its own lookup.
                                asynctaskPeca.cancel(true);
                                // The new task captures the current stage, the code, the adapter
                                // and this activity's lists.
                                asynctaskPeca = new carregaDetalhesPecaPSi(GerenciaPecas.this, etapaControle, barcodeText, adapter);
                                // execute runs on the main thread, as AsyncTask requires. Its
                                // default executor is serial, which is why the queries inside use
                                // THREAD_POOL_EXECUTOR instead: on the serial queue they would sit
                                // behind the task that is waiting for them.
                                asynctaskPeca.execute();
                            }
                        }
                    }
                }
            }
        }
    }

    //============================== ASYNCTASK - LE A LINHA INTEIRA ======================================

    private static class carregaDetalhesPecaPSi extends AsyncTask<Void, PecaPOJO, Void> {

        // CONEXAO ENTRE TELA ESPELHO E ASYNCTASK
        private final WeakReference<GerenciaPecas> activityReference;
        /**
         * Stage key copied at construction, so the task does not depend on the static field.
         */
        private final String etapaControle;
        /**
         * Raw scanned text. An empty value makes doInBackground return at once, which is what
         * keeps the placeholder task from onCreate inert.
         */
        private final String codigoBarras;
        /**
         * Results of the chained lookups. doInBackground resets them to empty before the first
         * query, and each query callback overwrites one, so a query that finds no row leaves its
         * field empty.
         */
        private String controleRequisicao;
        private String sequenciaRequisicao;
        private String verificador;
        private String controleProduto;
        private String tiposPermitidos;
        private String descricaoProduto;
        private String controleCliente;
        private String nomeCliente;
        private String dataEntrada;
        private String etapaDescricao;
        private final GerenciaPecasAdapter adapter;
        // LISTAS DA TELA QUE CRIOU A TAREFA (UMA TELA RECRIADA TEM LISTAS NOVAS)
        private final List<PecaPOJO> LISTA_PECAS = GerenciaPecas.LISTA_PECAS;
        /**
         * Both lists are captured when the task is constructed, so results go to the lists of the
         * screen that started it even after the static fields are replaced.
         */
        private final ArrayList<String> PECAS_PROBLEMA = GerenciaPecas.PECAS_PROBLEMA;
        private final BancoDeFuncoes bf = new BancoDeFuncoes();

        /**
         * Handshake with the query callbacks: it is cleared before each query, set by the callback
         * on another thread, and polled here. volatile makes the callback's write, and the fields
         * it set before that write, visible to the polling loop.
         */
        private volatile boolean foiGravado;

        // TESTE ADICIONAL EXPEDICAO
        private boolean temTesteAdicional;
        /**
         * Stage text for the accepted row, later rewritten and saved by salvaPecasPSi.
         * temTesteAdicional marks a row held back for the Expedicao check in onPostExecute.
         */
        private String mensagem;

        // DATABASE
        private DbHelper mydb;

        // CONSTRUTOR DO CONECTA
        carregaDetalhesPecaPSi(GerenciaPecas context, String etapaControle, String codigoBArras, GerenciaPecasAdapter adapter) {
            // Holds the activity weakly, so a pending lookup does not keep a closed screen alive.
            this.activityReference = new WeakReference<>(context);
            this.etapaControle = etapaControle;
            this.codigoBarras = codigoBArras;
            this.adapter = adapter;
        }

        // run on background thread ----------------------------------------------------
        @Override
        protected Void doInBackground(Void... voids) {
            // SO PROCESSA SE TIVER UM CODIGO DE 14 DIGITOS
            if (!codigoBarras.equals("") && codigoBarras.length() == 14) {

                // SÓ PARA EU TESTAR --------------
                Log.e("CODIGO", codigoBarras, null);
                // ---------------------------------

                // DATABASE INTERNA
                mydb = DbHelper.getInstance(activityReference.get());

                // ETAPA DESCRICAO
                etapaDescricao = mydb.retornaEtapa(this.etapaControle);

                // PREPARA AS QUERYS
                ArrayList<String> valores = new ArrayList<>();
                // SQL text for each query; each one is sent alone as the only entry in valores.
                String selectRqc;
                String selectUsu;
                String selectRqm;
                String selectCds;
                String selectPrd;
                String selectMsgC;

                // PREPARA INFORMACOES PRA CADA LINHA
                this.controleRequisicao = "";
                // Empty strings rather than null let the later equals, split and substring-based
                // checks work on empty text when a query finds nothing.
                this.sequenciaRequisicao = "";
                this.verificador = "";
                this.controleProduto = "";
                this.tiposPermitidos = "";
                this.descricaoProduto = "";
                this.controleCliente = "";
                this.nomeCliente = "";
                this.dataEntrada = "";
                this.mensagem = "";
                this.temTesteAdicional = false;

                // PARTE DA ETIQUETA --------------------------------------------------------------------

                // SEPARA O CODIGO 14 DIGITOS
                this.controleRequisicao = new BancoDeFuncoes().removeZerosIniciais(codigoBarras.substring(0, 7));
                this.sequenciaRequisicao = new BancoDeFuncoes().removeZerosIniciais(codigoBarras.substring(7, 11));
                this.verificador = new BancoDeFuncoes().removeZerosIniciais(codigoBarras.substring(11, 14));

                // SE DIGITO VERIFICADOR DA ERRADO OU O CODIGO NAO FOR NUMERICO
                if (!codigoBarras.matches("\\d{14}") || !this.verificador.equals("991")) {

                    // Codes with a non-digit anywhere, or whose third group does not come out as
                    // "991", are rejected before any query. The status string is what
                    // onProgressUpdate switches on.
                    PecaPOJO NOVAPECA = new PecaPOJO("ERRO_VERIFICADOR_ERRADO", codigoBarras, "", "", "", "", "", "");
                    publishProgress(NOVAPECA);

                }
                // CONTINUA ANALISE COM DIGITO CERTO
                else {

                    // PARTE 1 ----------------------------------------------------------------------

                    // RECUPERA CONTROLE DO PRODUTO
                    selectRqc = " SELECT rqc_cd_produto FROM 's_database_empresa'.requisicao_construcao  WHERE rqc_controle = " + this.controleRequisicao + " and rqc_sequencia = " + this.sequenciaRequisicao + "";
                    // valores is reused for every query, so it is cleared before each one.
                    valores.clear();
                    valores.add(selectRqc);

                    // Reset before each query, because the same flag serves all six lookups in
                    // turn.
                    this.foiGravado = false;
                    // AsyncTask = SELECT - VALORES - RESULTADO
                    new DatabaseInterna.operacaoDatabaseInterna(activityReference.get(), false, "SELECT", valores, new DatabaseInterna.operacaoDatabaseInterna.AsyncResposta() {
                        @Override
                        public void valorRetorno(boolean realizouOperacao, ResultSet resultado) {
                            // A failed query or a missing row leaves controleProduto empty.
                            if (realizouOperacao && resultado != null) {
                                try {
                                    if (resultado.next()) { // sujeito ao resultado do sql
                                        controleProduto = resultado.getString("rqc_cd_produto").trim();
                                    }
                                    resultado.close();
                                    foiGravado = true;

                                } catch (SQLException e) {
                                    e.printStackTrace();
                                }
                            }
                            // Set on every path, including a SQLException, so the wait below
                            // always ends once the callback has run.
                            foiGravado = true;
                        }
                    }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                    // ESPERA RESULTADO TERMINAR PRA CONTINUAR PROCESSO
                    while (!foiGravado) {
                        // Sleeps in 10 ms steps until the callback sets the flag. An interrupt
                        // from cancel(true) is caught, the loop keeps waiting, and the
                        // cancellation is handled after the loop.
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    // SE CANCELAR ASYNCTASK
                    if (isCancelled()) {
                        // Checked between queries, so a task replaced by a newer scan, or
                        // cancelled on back, stops before the next query and publishes nothing.
                        return null;
                    }

                    // PARTE 2 ----------------------------------------------------------------------

                    // RECUPERA TIPOS PERMITIDOS DO PRODUTO
                    selectUsu = " SELECT usd_chr_01 FROM 's_database_entidade'.usu_diverso " +
                            " WHERE usd_tipo = 102120 AND usd_codigo = '' AND usd_sequencia = " + this.controleProduto + "";
                    valores.clear();
                    valores.add(selectUsu);

                    this.foiGravado = false;
                    // AsyncTask = SELECT - VALORES - RESULTADO
                    new DatabaseInterna.operacaoDatabaseInterna(activityReference.get(), false, "SELECT", valores, new DatabaseInterna.operacaoDatabaseInterna.AsyncResposta() {
                        @Override
                        public void valorRetorno(boolean realizouOperacao, ResultSet resultado) {
                            if (realizouOperacao && resultado != null) {
                                try {
                                    if (resultado.next()) { // sujeito ao resultado do sql
                                        tiposPermitidos = resultado.getString("usd_chr_01").trim();
                                    }
                                    resultado.close();
                                    foiGravado = true;

                                } catch (SQLException e) {
                                    e.printStackTrace();
                                }
                            }
                            foiGravado = true;
                        }
                    }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                    // ESPERA RESULTADO TERMINAR PRA CONTINUAR PROCESSO
                    while (!foiGravado) {
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    // SE CANCELAR ASYNCTASK
                    if (isCancelled()) {
                        return null;
                    }

                    // PARTE 3  SE NAO TIVER TIPO PRODUTO CADASTRADO --------------------------------------------------------------------

                    // PREPARA ARRAY DE TIPOS
                    ArrayList<String> listaInicial = new ArrayList<String>(Arrays.asList(this.tiposPermitidos.split(",")));
                    ArrayList<String> listaTipos = new ArrayList<String>();
                    for (int i = 0; i < listaInicial.size(); i++) {
                        if (!listaInicial.get(i).equals("")) {
                            listaTipos.add(listaInicial.get(i));
                        }
                    }

                    // SE NAO TIVER NENHUM TIPO CADASTRADO PRO PRODUTO
                    if (listaTipos.size() == 0) {
                        // The product has no usable types at all.
                        PecaPOJO NOVAPECA = new PecaPOJO("ERRO_SEM_ETAPA", codigoBarras, "", "", "", "", "", "");
                        publishProgress(NOVAPECA);
                    }
                    // SE A ETAPA ATUAL NAO PERTENCE AO PRODUTO CADASTRADO
                    else if (!listaTipos.contains(this.etapaControle)) {
                        // Types exist but the current stage is not among them; this comparison is
                        // exact, with no trimming.
                        PecaPOJO NOVAPECA = new PecaPOJO("ERRO_SEM_TIPO", codigoBarras, "", "", "", "", "", "");
                        publishProgress(NOVAPECA);
                    }
                    // SE TEM A ETAPA ATUAL CADASTRADA COMO TIPO PRODUTO
                    else {

                        // SE CANCELAR ASYNCTASK
                        if (isCancelled()) {
                            return null;
                        }

                        // PARTE 4  SE NAO JA FEITA ESTA ETAPA --------------------------------------------------------------------
                        final ArrayList<String> listaTiposSequencia = new ArrayList<String>();
                        final ArrayList<String> listaTiposMensagem = new ArrayList<String>();

                        // RECUPERA TIPOS continuadores
                        selectMsgC = " SELECT msg_tipo,msg_mensagem FROM 's_database_empresa'.mensagem_ctr " +
                                " WHERE msg_origem = 'CON'  AND msg_controle = " + this.controleRequisicao + " AND msg_sequencia = " + this.sequenciaRequisicao + "";
                        valores.clear();
                        valores.add(selectMsgC);

                        this.foiGravado = false;
                        // AsyncTask = SELECT - VALORES - RESULTADO
                        new DatabaseInterna.operacaoDatabaseInterna(activityReference.get(), false, "SELECT", valores, new DatabaseInterna.operacaoDatabaseInterna.AsyncResposta() {
                            @Override
                            public void valorRetorno(boolean realizouOperacao, ResultSet resultado) {
                                if (realizouOperacao && resultado != null) {
                                    try {
                                        if (resultado.next()) { // sujeito ao resultado do sql
                                            // The do/while after the first next() collects every
                                            // row, not just the first as the earlier queries do.
                                            do {
                                                listaTiposSequencia.add(resultado.getString("msg_tipo"));
                                                listaTiposMensagem.add(resultado.getString("msg_mensagem"));
                                            } while (resultado.next());
                                        }
                                        resultado.close();

                                        foiGravado = true;

                                    } catch (SQLException e) {
                                        e.printStackTrace();
                                    }
                                }
                                foiGravado = true;
                            }
                        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                        // ESPERA RESULTADO TERMINAR PRA CONTINUAR PROCESSO
                        while (!foiGravado) {
                            try {
                                Thread.sleep(10);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }

                        // SE CANCELAR ASYNCTASK
                        if (isCancelled()) {
                            return null;
                        }

                        // ANALISA TIPOS COM A ETAPA
                        boolean faltaFinal = true;
                        // The stage text holds two stamps, each made of user, date and time.
                        // Positions 6–16 are the entry date and 29–39 the completion date, and "
                        // /  /    " means the date is not filled in. If the first record for the
                        // current stage has a completion date, the part has already passed this
                        // stage.
                        if (listaTiposSequencia.contains(this.etapaControle)) {
                            if (!listaTiposMensagem.get(listaTiposSequencia.indexOf(this.etapaControle)).substring(29, 39).equals("  /  /    ")) {
                                faltaFinal = false;
                            }
                        }

                        // SE JA FEITO, MANDA MENSAGEM DE JA PASSOU POR ESTA ETAPA
                        if (!faltaFinal) {
                            // Stage already completed, so the part is rejected with ERRO_JA_FEITO.
                            PecaPOJO NOVAPECA = new PecaPOJO("ERRO_JA_FEITO", codigoBarras, "", "", "", "", "", "");
                            publishProgress(NOVAPECA);
                        }
                        // SE NAO VAI PRA PROXIMA PARTE
                        else {
                            // PARTE 5  SE ESTA NA ETAPA CORRETA --------------------------------------------------------------------

                            int posicao = 0;
                            // posicao indexes listaTipos and posicaoLista indexes the records.
                            // novoProduto marks that the expected stage has no record yet, so a
                            // blank one must be built.
                            int posicaoLista = 0;
                            boolean novoProduto = false;

                            // SE TEM ALGUM CONTINUADOR MENSAGEM
                            if (listaTiposSequencia.size() > 0) {
                                // SE A ETAPA DE CONTROLE TEM O MENOS O TII_SEQUENCIA EM CONTINUADOR MENSAGEM
                                for (int i = 0; i < listaTipos.size(); i++) {
                                    // The outer loop does not stop at a match, so posicao ends at
                                    // the last allowed type that has any record, and posicaoLista
                                    // at that type's first record. For example, types [3, 5, 7]
                                    // with records for 3 and 5 give posicao 1 and the index of the
                                    // record for 5.
                                    for (int i2 = 0; i2 < listaTiposSequencia.size(); i2++) {
                                        // Both sides are trimmed here, unlike the contains checks
                                        // above.
                                        if (listaTipos.get(i).trim().equals(listaTiposSequencia.get(i2).trim())) {
                                            posicao = i;
                                            posicaoLista = i2;
                                            break;
                                        }
                                    }
                                }

                                // ENTRA AQUI SE A ULTIMA ETAPA JA ESTA CONCLUIDA OU SE EXISTE UMA NOVA ETAPA ENTRE AS CADASTRADAS
                                if (!listaTiposMensagem.get(posicaoLista).substring(29, 39).equals("  /  /    ")) {
                                    // That stage's record is completed, so the expected stage
                                    // moves to the next allowed type and a blank record will be
                                    // used. With [3, 5, 7] and stage 5 completed, posicao becomes
                                    // 2, so only stage 7 is accepted.
                                    posicao += 1;
                                    posicaoLista = 0;
                                    novoProduto = true;
                                }
                            } else {
                                // No records at all, so the part starts at the first allowed type,
                                // posicao 0.
                                novoProduto = true;
                            }

                            // SE A ETAPA NA POSICAO DA LISTA NAO FOR IGUAL AO TII_SEQUENCIA ENTRA AQUI
                            if (posicao >= listaTipos.size() || !listaTipos.get(posicao).equals(this.etapaControle)) {
                                // The stage is out of order, or every allowed stage has already
                                // passed and posicao ran past the end of the list.
                                PecaPOJO NOVAPECA = new PecaPOJO("ERRO_ETAPA_ERRADA", codigoBarras, "", "", "", "", "", "");
                                publishProgress(NOVAPECA);
                            }
                            // SE A ETAPA NA POSICAO DA LISTA FOR IGUAL AO TII_SEQUENCIA ENTRA AQUI
                            else {

                                // PARTE 6 ----------------------------------------------------------------------

                                // PARTE 6.1 CLIENTE E CONTROLE
                                selectRqm = " SELECT rqm_cd_cadastro FROM 's_database_empresa'.requisicao_mestre  WHERE rqm_controle = " + this.controleRequisicao + " and rqm_tipo = 73 ";
                                // Customer code for this requisition, filtered by the fixed
                                // rqm_tipo value in the query.
                                valores.clear();
                                valores.add(selectRqm);

                                this.foiGravado = false;
                                // AsyncTask = SELECT - VALORES - RESULTADO
                                new DatabaseInterna.operacaoDatabaseInterna(activityReference.get(), false, "SELECT", valores, new DatabaseInterna.operacaoDatabaseInterna.AsyncResposta() {
                                    @Override
                                    public void valorRetorno(boolean realizouOperacao, ResultSet resultado) {
                                        if (realizouOperacao && resultado != null) {
                                            try {
                                                if (resultado.next()) { // sujeito ao resultado do sql
                                                    controleCliente = resultado.getString("rqm_cd_cadastro").trim();
                                                }
                                                resultado.close();
                                                foiGravado = true;

                                            } catch (SQLException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        foiGravado = true;
                                    }
                                }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                                // ESPERA RESULTADO TERMINAR PRA CONTINUAR PROCESSO
                                while (!foiGravado) {
                                    try {
                                        Thread.sleep(10);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }

                                // SE CANCELAR ASYNCTASK
                                if (isCancelled()) {
                                    return null;
                                }

                                // PARTE 6.2 NOME CLIENTE
                                selectCds = " SELECT cds_nome FROM 's_database_entidade'.cadastro  WHERE Cds_controle = " + this.controleCliente + " ";
                                // Uses the customer code from the previous query, so the order of
                                // these two lookups matters.
                                valores.clear();
                                valores.add(selectCds);

                                this.foiGravado = false;
                                // AsyncTask = SELECT - VALORES - RESULTADO
                                new DatabaseInterna.operacaoDatabaseInterna(activityReference.get(), false, "SELECT", valores, new DatabaseInterna.operacaoDatabaseInterna.AsyncResposta() {
                                    @Override
                                    public void valorRetorno(boolean realizouOperacao, ResultSet resultado) {
                                        if (realizouOperacao && resultado != null) {
                                            try {
                                                if (resultado.next()) { // sujeito ao resultado do sql
                                                    nomeCliente = resultado.getString("cds_nome").trim();
                                                }
                                                resultado.close();

                                                foiGravado = true;

                                            } catch (SQLException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        foiGravado = true;
                                    }
                                }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                                // ESPERA RESULTADO TERMINAR PRA CONTINUAR PROCESSO
                                while (!foiGravado) {
                                    try {
                                        Thread.sleep(10);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }

                                // SE CANCELAR ASYNCTASK
                                if (isCancelled()) {
                                    return null;
                                }

                                // PARTE 6.3 DESCRICAO DO PRODUTO
                                selectPrd = " SELECT prd_descricao FROM 's_database_entidade'.produto  WHERE Prd_controle = " + this.controleProduto;
                                // Description keyed by the product code found by the first query.
                                valores.clear();
                                valores.add(selectPrd);

                                this.foiGravado = false;
                                // AsyncTask = SELECT - VALORES - RESULTADO
                                new DatabaseInterna.operacaoDatabaseInterna(activityReference.get(), false, "SELECT", valores, new DatabaseInterna.operacaoDatabaseInterna.AsyncResposta() {
                                    @Override
                                    public void valorRetorno(boolean realizouOperacao, ResultSet resultado) {
                                        if (realizouOperacao && resultado != null) {
                                            try {
                                                if (resultado.next()) { // sujeito ao resultado do sql
                                                    descricaoProduto = resultado.getString("prd_descricao").trim();
                                                }
                                                resultado.close();

                                                foiGravado = true;

                                            } catch (SQLException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        foiGravado = true;
                                    }
                                }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                                // ESPERA RESULTADO TERMINAR PRA CONTINUAR PROCESSO
                                while (!foiGravado) {
                                    try {
                                        Thread.sleep(10);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }

                                // SE CANCELAR ASYNCTASK
                                if (isCancelled()) {
                                    return null;
                                }

                                // PARTE 7 --------------------------------------------------------------------

                                // SE FOR A PRIMEIRA ETAPA
                                if (posicaoLista == 0) {
                                    // A new record uses a blank 45-character template with both
                                    // stamps empty. Its slots (user 0–4, date 6–15, time 17–21,
                                    // then 23–27, 29–38, 40–44) match what salvaPecasPSi cuts and
                                    // rebuilds.
                                    if (novoProduto) {
                                        mensagem = "    0   /  /       :       0   /  /       :  ";
                                    } else {
                                        // posicaoLista 0 without novoProduto means the record at
                                        // index 0 belongs to the stage in progress.
                                        mensagem = listaTiposMensagem.get(posicaoLista);
                                    }
                                }
                                // SE NAO FOR A PRIMEIRA ETAPA E JA É FINALIZADA ANTERIORMENTE
                                else {
                                    mensagem = listaTiposMensagem.get(posicaoLista);
                                }

                                // PEGA A DATA DE ENTRADA
                                if (mensagem.substring(6, 16).equals("  /  /    ")) {
                                    // An empty entry date marks a part that has not yet entered
                                    // this stage.
                                    dataEntrada = "";
                                } else {
                                    // Otherwise the entry stamp is shown as the date slot, a
                                    // space, and the five-character time slot from positions
                                    // 17–22.
                                    dataEntrada = mensagem.substring(6, 16) + " " + mensagem.substring(17, 22);
                                }

                                // For the stage described as Expedicao, a part that already has an
                                // entry date is not published here; onPostExecute compares it with
                                // the requisition of the parts already listed. A part without an
                                // entry date is listed directly.
                                if (etapaDescricao.equalsIgnoreCase("Expedicao")) {
                                    // SE JA TEM DATA DE ENTRADA
                                    if (!dataEntrada.equalsIgnoreCase("")) {
                                        this.temTesteAdicional = true;
                                    } else {
                                        // CRIA A LINHA NA TELA
                                        PecaPOJO NOVAPECA = new PecaPOJO("", codigoBarras, controleRequisicao, sequenciaRequisicao, descricaoProduto, nomeCliente, dataEntrada, mensagem);
                                        publishProgress(NOVAPECA);
                                    }
                                } else {
                                    // CRIA A LINHA NA TELA
                                    PecaPOJO NOVAPECA = new PecaPOJO("", codigoBarras, controleRequisicao, sequenciaRequisicao, descricaoProduto, nomeCliente, dataEntrada, mensagem);
                                    // Every other stage lists the part as soon as it passes the
                                    // checks.
                                    publishProgress(NOVAPECA);
                                }
                            }
                        }
                    }
                }
            }
            // Returning normally lets onPostExecute run. The early returns above only happen once
            // the task is cancelled, and in that case AsyncTask calls onCancelled instead.
            return null;
        }

        // run on main thread ----------------------------------------------------
        @Override
        protected void onProgressUpdate(PecaPOJO...values) {
            // SE A ASYNCTASK NAO FOR CANCELADA
            if (!isCancelled()) {

                // SE ENTROU TUDO CERTO
                if (values[0].getmStatus().equals("")) {
                    // An empty status marks an accepted part: it is appended, and the adapter is
                    // told about the one new last row.
                    LISTA_PECAS.add(values[0]);

                    int mLastPosition = LISTA_PECAS.size() - 1;
                    adapter.notifyItemInserted(mLastPosition);
                }
                // MENSAGENS DE ERRO
                else {
                    // Each error status records the code in PECAS_PROBLEMA, so processaBarcode
                    // skips it from then on, and then shows its own message.
                    switch (values[0].getmStatus()) {
                        case "ERRO_SEM_ETAPA":
                            PECAS_PROBLEMA.add(values[0].getmCodigoBarras());
                            bf.mostraToast(activityReference.get(), "Sem etapas cadastradas para o produto!", Toast.LENGTH_SHORT);break;
                        case "ERRO_SEM_TIPO":
                            PECAS_PROBLEMA.add(values[0].getmCodigoBarras());
                            bf.mostraToast(activityReference.get(), "A etapa atual não está cadastrada para o produto!", Toast.LENGTH_SHORT);break;
                        case "ERRO_JA_FEITO":
                            PECAS_PROBLEMA.add(values[0].getmCodigoBarras());
                            bf.mostraToast(activityReference.get(), "Produto atual já passou por esta etapa!", Toast.LENGTH_SHORT);break;
                        case "ERRO_ETAPA_ERRADA":
                            PECAS_PROBLEMA.add(values[0].getmCodigoBarras());
                            bf.mostraToast(activityReference.get(),  "Produto está na etapa errada!", Toast.LENGTH_SHORT);break;
                        case "ERRO_VERIFICADOR_ERRADO":
                            PECAS_PROBLEMA.add(values[0].getmCodigoBarras());
                            bf.mostraToast(activityReference.get(), "Digito verificador errado!", Toast.LENGTH_SHORT);break;
                    }
                }
            }
        }

        /**
         * Only does work for a part held back by the Expedicao check. The code goes into
         * PECAS_PROBLEMA first, so later frames start no new lookup while the dialog is open or
         * after it is cancelled.
         */
        @Override
        protected void onPostExecute(Void unused) {
            // SE A PECA TIVER TESTE ADICIONAL
            if(temTesteAdicional){
                // SÓ PERGUNTA SE O VALOR AINDA NÃO FOI ADICIONADO
                PECAS_PROBLEMA.add(codigoBarras);

                // ENCONTRA O CONTROLE DA REQUISICAO DO PRIMEIRO PRODUTO JA ESCANEADO
                String controlePrimeiro = "";
                // The first listed part with an entry date sets the reference requisition; parts
                // listed without one are passed over.
                for(int i = 0; i < LISTA_PECAS.size(); i++){
                    if(!LISTA_PECAS.get(i).getmDataEntrada().equalsIgnoreCase("")){
                        controlePrimeiro = LISTA_PECAS.get(i).getmControleReq();
                        break;
                    }
                }

                // SE NENHUM PRODUTO TEM DATA ENTRADA ADICIONA OK
                if(controlePrimeiro.equalsIgnoreCase(""))
                {
                    // SE TODOS FEITO A MESMA ETAPA
                    PecaPOJO NOVAPECA = new PecaPOJO("", codigoBarras, controleRequisicao, sequenciaRequisicao, descricaoProduto, nomeCliente, dataEntrada, mensagem);
                    // No reference yet, so this part is listed and becomes the reference for later
                    // parts.
                    LISTA_PECAS.add(NOVAPECA);

                    int mLastPosition = LISTA_PECAS.size() - 1;
                    adapter.notifyItemInserted(mLastPosition);
                }
                // SE TEM PRODUTOS JA ESCANEADOS EM EXPEDICAO
                // SE A REQUISICAO ESCANEADA É DIFERENTE DO PRIMEIRO PRODUTO ESCANEADO
                else if (!controlePrimeiro.equalsIgnoreCase(controleRequisicao)) {

                    // Asks before mixing requisitions in one save; Html.fromHtml below renders the
                    // bold tags around both requisition codes.
                    String mensagemExp = " Construção atual é (<b>" + controlePrimeiro + "</b>),  mas o produto escaneado é de outra construção (<b>" + controleRequisicao + "</b>) deseja adicionar mesmo assim ?";

                    AlertDialog.Builder builder = new AlertDialog.Builder(activityReference.get());

                    // PREPARA TELA
                    View customLayout = LayoutInflater.from(activityReference.get()).inflate(R.layout.alertbuilder_expedicao_teste, null);

                    // PEGA XML
                    TextView textoExpedicao = customLayout.findViewById(R.id.alertExp_texto);
                    textoExpedicao.setText(mensagemExp);
                    textoExpedicao.setText(Html.fromHtml(mensagemExp));

                    TextView botaoAdiciona = customLayout.findViewById(R.id.alertExp_adicionar);
                    TextView botaoCancela = customLayout.findViewById(R.id.alertExp_cancelar);

                    // Not cancelable, so the dialog closes only through its own two buttons.
                    builder.setView(customLayout).setCancelable(false);
                    AlertDialog alert = builder.create();
                    // A transparent window background lets the custom layout's own shape show.
                    Objects.requireNonNull(alert.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    alert.show();

                    // SE CLICOU NO OK
                    botaoAdiciona.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // MANDA PRO ADAPTER
                            PecaPOJO NOVAPECA = new PecaPOJO("", codigoBarras, controleRequisicao, sequenciaRequisicao, descricaoProduto, nomeCliente, dataEntrada, mensagem);
                            // Confirming lists the part exactly as the direct path does.
                            LISTA_PECAS.add(NOVAPECA);

                            int mLastPosition = LISTA_PECAS.size() - 1;
                            adapter.notifyItemInserted(mLastPosition);

                            alert.dismiss();

                        }
                    });

                    // SE CLICOU NO CANCELAR
                    botaoCancela.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Cancelling leaves the code in PECAS_PROBLEMA, so the part is not
                            // read again while this screen lives.
                            alert.dismiss();
                        }
                    });
                }
                // SE E DA MESMA CONSTRUCAO DO PRIMEIRO PRODUTO ADICIONA DIRETO
                else {
                    // Same requisition as the reference, so the part is listed without asking.
                    PecaPOJO NOVAPECA = new PecaPOJO("", codigoBarras, controleRequisicao, sequenciaRequisicao, descricaoProduto, nomeCliente, dataEntrada, mensagem);
                    LISTA_PECAS.add(NOVAPECA);

                    int mLastPosition = LISTA_PECAS.size() - 1;
                    adapter.notifyItemInserted(mLastPosition);
                }
            }
        }

        /**
         * Nothing extra happens on cancellation; rows already published stay in the list.
         */
        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }

    /**
     * Saves only when at least one part is listed; the save task reads LISTA_PECAS itself.
     */
    private final View.OnClickListener btnSalvar = new View.OnClickListener(){

        @Override
        public void onClick(View v) {
            if(LISTA_PECAS.size() > 0) {
                // Passes the operator code; the stage comes from the static etapaControle.
                new salvaPecasPSi(GerenciaPecas.this, controleUsuario).execute();
            }
            else{
                bf.mostraToast(GerenciaPecas.this, "Sem produtos para adicionar !", Toast.LENGTH_SHORT);
            }
        }
    };

    // ------------------------------------------ ASYNCTASK INSERE ------------------------------

    private static class salvaPecasPSi extends AsyncTask<Void, Void, Void> {

        // CONEXAO ENTRE TELA ESPELHO E ASYNCTASK
        private final WeakReference<GerenciaPecas> activityReference;
        /**
         * Handshake with the batch callback, polled every 50 ms. falhouOperacao is written before
         * this volatile flag, so the failure is visible once the loop ends.
         */
        volatile boolean processoTerminado;
        boolean falhouOperacao;
        BancoDeFuncoes bf = new BancoDeFuncoes();
        /**
         * Replaced in doInBackground by its padded five-character form.
         */
        private String usuario;

        // CONSTRUTOR DO CONECTA
        salvaPecasPSi(GerenciaPecas context, String controleUsuario) {
            this.activityReference = new WeakReference<>(context);
            usuario = controleUsuario;
        }

        // run on background thread ----------------------------------------------------
        @Override
        protected Void doInBackground(Void... voids) {

            // SE ENCONTROU ALGUMA LINHA CERTA
            if (LISTA_PECAS.size() > 0) {
                // AJUSTA CONTROLE_USUARIO
                usuario = "         " + usuario;
                // Left-pads with nine spaces, then keeps the last five characters: "42" becomes "
                // 42" and "1234567" becomes "34567". Five is the width of each user slot in the
                // stage text.
                usuario = usuario.substring(usuario.length() - 5);

                // AJUSTA A DATA ATUAL
                String dataAtual = bf.dataAtual();
                // Characters 8–9, 5–6 and 0–3 of the current date are joined with slashes into the
                // ten-character date slot; the time keeps its first five characters for the time
                // slot.
                String ajeitaData = dataAtual.substring(8, 10) + "/" + dataAtual.substring(5, 7) + "/" + dataAtual.substring(0, 4);

                // PEGA A HORA ATUAL
                String horaAtual = bf.horaAtual().substring(0, 5);

                // PREPARA VARIAVEIS
                ArrayList<String> valores = new ArrayList<>();
                String mensagem;

                // FAZ UM LOOP DO ARRAYLIST INTEIRO PRA MANDAR TUDO
                for (int i = 0; i < LISTA_PECAS.size(); i++) {

                    // The stage text from the lookup: either the blank template or the existing
                    // record.
                    mensagem = LISTA_PECAS.get(i).getmMensagem();

                    // SE A MENSAGEM AINDA NAO EXISTIr
                    if (mensagem.substring(6, 16).equals("  /  /    ")) {
                        // No entry date yet, so the part enters this stage now. A new record is
                        // inserted with this user, date and time as the entry stamp and an empty
                        // completion stamp, in the 45-character layout the lookup reads.
                        mensagem = usuario + " " + ajeitaData + " " + horaAtual + "     0   /  /       :  ";
                        valores.add(" INSERT INTO 's_database_empresa'.mensagem_ctr (  msg_tipo,  msg_origem,  msg_sequencia,  msg_controle,  msg_mensagem  ) VALUES (" + etapaControle + ",'CON'," + LISTA_PECAS.get(i).getmSequenciaReq() + "," + LISTA_PECAS.get(i).getmControleReq() + ",'" + mensagem + "' ) ");
                    }
                    // SE A TAG CONTINUADORA MENSAGEM JÁ EXISTIR
                    else {
                        // Entry already stamped, so the first three slots are kept and the user,
                        // date and time of this save fill the completion slots, giving a
                        // 45-character text with both stamps. The next lookup of this part then
                        // sees this stage as done.
                        mensagem = mensagem.substring(0, 5) + " " + mensagem.substring(6, 16) + " " + mensagem.substring(17, 22) + " " + usuario + " " + ajeitaData + " " + horaAtual;
                        // LIMIT 1 restricts the update to a single matching record.
                        valores.add(" UPDATE 's_database_empresa'.mensagem_ctr  SET msg_mensagem = '" + mensagem + "'  WHERE msg_tipo =" + etapaControle + " AND msg_origem = 'CON'  AND msg_sequencia = " + LISTA_PECAS.get(i).getmSequenciaReq() + " AND msg_controle = " + LISTA_PECAS.get(i).getmControleReq() + " LIMIT 1 ");
                    }
                }

                // ENVIA TODOS DE UMA VEZ
                processoTerminado = false;
                // AsyncTask = MULTIPLO - VALORES - RESULTADO
                new DatabaseInterna.operacaoDatabaseInterna(activityReference.get(), true, "MULTIPLO", valores, new DatabaseInterna.operacaoDatabaseInterna.AsyncResposta() {
                    // Sent as one MULTIPLO operation with true as the second argument, where the
                    // lookups pass false. The callback only reports success or failure.
                    @Override
                    public void valorRetorno(boolean realizouOperacao, ResultSet resultado) {
                        if (realizouOperacao) {
                            processoTerminado = true;
                        } else {
                            // Failure still ends the wait; the flag tells onPostExecute to keep
                            // the screen open.
                            falhouOperacao = true;
                            processoTerminado = true;
                        }
                    }
                }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                // ESPERA RESULTADO TERMINAR PRA CONTINUAR PROCESSO
                while (!processoTerminado) {
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            return null;
        }

        // run on main thread ----------------------------------------------------
        @Override
        protected void onPostExecute(Void unused) {

            // Runs on the main thread after the batch has finished.
            GerenciaPecas activity = activityReference.get();
            // On failure the list is kept, so saving can be tried again.
            if (falhouOperacao) {
                bf.mostraToast(activity, "Não foi possível salvar os produtos!", Toast.LENGTH_SHORT);
                return;
            }
            // Success closes the screen. The list is not cleared here; the next onCreate replaces
            // it.
            activity.finish();
        }

    }


}
