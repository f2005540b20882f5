/*
 * Exports orders saved on the device to a remote MySQL database and shows how many orders are
 * waiting. On start, the screen counts the local requisicao_mestre rows that are ready to send and
 * shows the count. The button then runs a chain of three steps: it checks for internet, looks up
 * this device in psi_autorizacoes, and runs verificaTabelasCriadas to confirm that the three
 * remote tables answer. After that, ExportacaoPsi locks the screen and sends each order as one
 * group of SQL statements. It closes each order locally when its group is written, then unlocks
 * the screen and recounts. The asynctask field is shared with the back and up handling, which
 * blocks leaving while an export runs.
 */
package com.mobile.psi.psipedidos3.bancoDeDados;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.mobile.psi.psipedidos3.R;
import com.mobile.psi.psipedidos3.activityMain.Login;
import com.mobile.psi.psipedidos3.bancoDeFuncoes.BancoDeFuncoes;

import java.lang.ref.WeakReference;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class Exportacao extends AppCompatActivity {

    /**
     * Reassigned from DbHelper.getInstance in pedidosStatus and in chamaExportacao; ExportacaoPsi
     * keeps its own reference instead of using this one.
     */
    private DbHelper mydb;
    private LinearLayout mLayout = null;
    TextView exportacaoPedidoStatus;
    private Button exportacao;
    BancoDeFuncoes bf = new BancoDeFuncoes();

    //variaveis que controlam o inicio ou o fim da exportacão de pedidos;
    private boolean exportPronta = false;
    /**
     * Created unexecuted in onCreate so testaSaidaExportacao always has a status to read, even
     * before any export. It is replaced in chamaExportacao because an AsyncTask instance can be
     * executed only once.
     */
    ExportacaoPsi asynctask = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exportacao);

        mLayout = findViewById(R.id.telaExportacao);
        exportacaoPedidoStatus = findViewById(R.id.exportacaoPedidoStatus);
        // Starts false so the first button click exports instead of closing the screen.
        exportPronta = false;
        exportacao = findViewById(R.id.button_Exportacao);
        // Must run after mLayout and exportacaoPedidoStatus are found, because pedidosStatus
        // writes to both.
        pedidosStatus();
        //aplica o botao;
        Button exportacao = findViewById(R.id.button_Exportacao);
        // The local variable shadows the field, but both point to the same view; destrancaTela
        // later relabels the button through the field.
        exportacao.setOnClickListener(btnEXPORTACAO);

        //cria a tarefa assincrona, usada para testar o estado na saída da tela;
        asynctask = new  ExportacaoPsi(this);

        // getSupportActionBar can return null when the theme has no action bar, so the up arrow is
        // enabled only when one exists.
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
        }
    }

    //poem o menu na tela
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //roda o menu de opções;
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_versao, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        // The up arrow goes through the same check as the hardware back button, so neither can
        // leave during an export.
        if (item.getItemId() == android.R.id.home) {
            testaSaidaExportacao();
            return true;
        }

        // Shows the release notes dialog, then falls through to the default handling.
        if (item.getItemId() == R.id.versaoAtualSistema) {
            bf.montaAlertDialogNotasDeAtualizacao(Exportacao.this);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Does not call super directly; the default back behaviour is reached only through
        // testaSaidaExportacao.
        testaSaidaExportacao();
    }

    /**
     * Gives testaSaidaExportacao a way to reach the base class's back handling, since
     * onBackPressed itself is overridden to run the check.
     */
    public void onSuperBackPressed(){
        super.onBackPressed();
    }

    /**
     * Only the RUNNING status blocks exit. The PENDING placeholder from onCreate and a FINISHED
     * task both let the screen close.
     */
    private void testaSaidaExportacao() {
        //impede a saída enquanto a exportação estiver em andamento;
        if(asynctask.getStatus().equals(AsyncTask.Status.RUNNING)){
            bf.montaAlertDialogBasico(Exportacao.this,"A exportação não pode ser parada.");
        }
        else{
            onSuperBackPressed();
        }
    }

    /**
     * The same button has two roles. Before an export finishes it starts chamaExportacao; once
     * destrancaTela sets exportPronta to true, a click finishes the activity.
     */
    private final View.OnClickListener btnEXPORTACAO = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            //se a exportação não estiver concluída começa a exportar;
            if(exportPronta){
                finish();
            }else {
                chamaExportacao();
            }

        }
    };


    /**
     * Each step starts the next one from inside its callback: internet check, then device
     * authorization query, then table check, then the export task. A failure at any step ends the
     * chain with a toast or silently.
     */
    private void chamaExportacao() {
        //verifica se possui internet.
        new BancoDeFuncoes.verificaInternet(Exportacao.this, new BancoDeFuncoes.verificaInternet.Consumer() {
            @Override
            public void accept(Boolean internet) {
                if (internet) {
                    // The authorization query uses getConexaoPadrao with the stored user and
                    // password. It selects the row whose aut_identificador equals the device's
                    // getNumeroUnico value.
                    mydb = DbHelper.getInstance(Exportacao.this);

                    //acessa o banco para localizar o aparelho e permitir ou não a exportação;
                    new SincronizacaoFuncoes.selectDatabasePSi(new SincronizacaoFuncoes.selectDatabasePSi.AsyncResposta() {
                        @Override
                        public void valorRetorno(Connection con, ResultSet resultado) {

                            try {
                                // No row means this device is not registered: the user is told so
                                // and sent to the Login screen.
                                if (!resultado.next())
                                {
                                    bf.mostraToast(Exportacao.this, "Você não está cadastrado. \n Favor informar esse número", Toast.LENGTH_SHORT);
                                    Intent i = new Intent(Exportacao.this, Login.class);
                                    startActivity(i);
                                }else {
                                    // The chain continues only when aut_codigo is non-empty;
                                    // otherwise nothing further happens and no message is shown.
                                    if (!resultado.getString("aut_codigo").equals("")) {
                                        //verifica as tabelas Mestre e Produto foram Criadas.
                                        new verificaTabelasCriadas(Exportacao.this, new verificaTabelasCriadas.AsyncResposta() {
                                            @Override
                                            public void valorRetorno(Boolean podeExportar) {
                                                // On false, no export starts; verificaTabelasCriadas
                                                // has already shown its own toasts for the failing
                                                // tables or connection.
                                                if (podeExportar) {
                                                        //inicia o processo de exportação.
                                                        asynctask = new ExportacaoPsi(Exportacao.this);
                                                        // The new task is stored in the field before it
                                                        // runs, so from here testaSaidaExportacao sees
                                                        // RUNNING and refuses to leave.
                                                        asynctask.execute();
                                                }
                                            }
                                        }).execute();//executa a classe verificaTabelasCriadas;
                                    }
                                }
                            } catch (SQLException e) {
                                e.printStackTrace();
                            } finally {
                                try {
                                    // Runs in every branch, including after a SQLException, so the
                                    // result set and then the connection are released.
                                    resultado.close();
                                    con.close();
                                } catch (SQLException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }).execute(mydb.getConexaoPadrao(Exportacao.this),
                            mydb.getUsuario(),
                            mydb.getSenha(),
                            "Select * from psi_autorizacoes where aut_identificador = '" +
                                    mydb.getNumeroUnico() + "'");
                } else {
                    // Without internet nothing is queried; only this toast is shown.
                    bf.mostraToast(Exportacao.this, "Internet necessária para exportação.", Toast.LENGTH_SHORT);
                }
            }
        });//fim da classe verificaInternet;
    }//fim do método chamaExportacao.

    /**
     * Recounts open orders in two groups, picks the background colour and builds the status text.
     * It is called on create and again after each export.
     */
    private void pedidosStatus() {

        mydb = DbHelper.getInstance(Exportacao.this);

        //tenta localizar pedidos na requisicao Mestre.
        int contador = 0;
        int contadorOrc = 0;

        //zera pedidos com problemas
        mydb.zeraPedidosInvalidos();
        //zera requisição mestre com problemas quando o aplicativo é encerrado abruptamente;
        mydb.zeraRequisicaoMestreInvalida();

        // Counts orders ready to send: the first two characters of rqm_parametros are 'SS' and
        // there is no closing date. This is the same filter ExportacaoPsi uses, so the count
        // matches what will be sent.
        Cursor resultado = mydb.selectCMPPSi(
                new String[]{"requisicao_mestre"},
                new String[]{"rqm_controle"},
                " substr(rqm_parametros,1,2)='SS' AND rqm_data_fechamento IS NULL ",
                null,
                null);

        // The cursor is counted by walking it, and the finally block closes it even if iteration
        // throws.
        try {
            while (resultado.moveToNext()) {
                contador += 1;
            }
        } finally {
            resultado.close();
        }


        // Counts open orders where the first or the second character of rqm_parametros is 'N'. For
        // example, "NS" and "SN" are counted here and "SS" is not. A value with neither 'N' nor
        // "SS" in those places falls into neither count.
        Cursor resultadoOrc = mydb.selectCMPPSi(
                new String[]{"requisicao_mestre"},
                new String[]{"rqm_controle"},
                " (substr(rqm_parametros,1,1)='N' OR  substr(rqm_parametros,2,1)='N')  AND rqm_data_fechamento IS NULL ",
                null,
                null);

        try {
            while (resultadoOrc.moveToNext()) {
                contadorOrc += 1;
            }
        } finally {
            resultadoOrc.close();
        }

        String status ;
        // With zero ready orders the background is the light-blue drawable; any ready order
        // switches it to the other drawable.
        if (contador == 0) {
            mLayout.setBackgroundResource(R.drawable.layout_azul_claro_background);//determina a cor do background a cada pedido;
            status = " Não existem pedidos para enviar.";

        }else{
            mLayout.setBackgroundResource(R.drawable.layout_azul_vermelho_background);//determina a cor do background a cada pedido;

            // Picks singular or plural text: 1 gives "1 pedido pronto", 4 gives "4 pedidos
            // prontos".
            if (contador == 1)
                status = contador + " pedido pronto para envio.";
            else
                status = contador + " pedidos prontos para envio.";
        }

        // A second line about orders marked not to send is appended only when at least one exists.
        if(contadorOrc > 0){
            if (contadorOrc == 1)
                status += "\n "+contadorOrc+" pedido marcado para não enviar existente, para exportá-lo marque-o para exportação. ";
            else
                status += "\n "+contadorOrc+" pedidos marcados para não enviar existentes, para exportá-los marque-os para exportação";

        }

        exportacaoPedidoStatus.setText(status);

    }//fim da atualização de pedidosStatus;

    /**
     * Ignores all touches and fixes the orientation for the duration of the export. A rotation
     * would by default recreate the activity, leaving the task's weak reference on the old
     * instance.
     */
    private void trancaTela(){
        //bloqueia os toques na tela;
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        //trava a orientação atual da tela;
        final int rotation = getWindowManager().getDefaultDisplay() .getRotation();
        // Maps the current display rotation to the matching fixed orientation: 0 to portrait, 90
        // to landscape, 180 to reverse portrait, and 270 to reverse landscape.
        switch (rotation) {
            case Surface.ROTATION_0:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            case Surface.ROTATION_90:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            case Surface.ROTATION_180:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                break;
            case Surface.ROTATION_270:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                break;
            // Any other rotation value leaves the orientation unlocked; touches stay blocked.
            default:
                break;
        }

    }

    /**
     * Called from ExportacaoPsi.onPostExecute. It sets exportPronta so the next button click
     * closes the screen, and relabels the button with the back text.
     */
    public void destrancaTela(){
        exportPronta = true;
        exportacao.setText(getString(R.string.sincronizacao_BotaoSincronizacaoVoltar));
        //libera a tela.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        // Unspecified hands orientation back to the system, undoing the lock from trancaTela.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

        //atualizar a posicao da tela as informações de pedidosSatus;
        pedidosStatus();
    }

    //enviando requisições mestre para o servidor;
    private static class ExportacaoPsi extends AsyncTask<String,Integer,Void> {

        /**
         * Holds the activity weakly so the task does not keep a destroyed screen alive; the
         * callbacks fetch it each time.
         */
        private WeakReference<Exportacao> activityReference;
        private DbHelper mydb;
        /**
         * Filled once in doInBackground with every order to send. Its size also sets the progress
         * bar maximum.
         */
        private List<PedidoPOJO> LISTA_PEDIDOS;
        /**
         * Reused for each order: it is cleared and then filled with that order's product rows.
         */
        private List<ProdutoPedidoPOJO> LISTA_PRODUTOS;
        /**
         * Reused for each order: it is cleared and then filled with one entry per piece of each
         * message.
         */
        private List<ObservacaoPOJO> LISTA_MENSAGEM;
        /**
         * Written by the MAX query callback and read by this worker after the wait loop, hence
         * volatile. A null value after the wait stops the export.
         */
        private volatile String controlePedido;
        /**
         * Handshake flag for the 50 ms wait loops. Each step sets it false before starting and
         * true when done.
         */
        private volatile boolean processoTerminado;
        /**
         * Set by the group-write callback before it raises processoTerminado. It is read after the
         * wait to decide whether to close the order locally.
         */
        boolean gravouCorreto;

        ExportacaoPsi(Exportacao context) {
            activityReference = new WeakReference<>(context);
        }

        //trabalhando na thread da interface do usuário e está protegido de vazamentos de memória.
        @Override
        protected void onPreExecute() {
            // Runs on the UI thread right after execute, before doInBackground. It locks the
            // screen and shows the progress bar reset to zero.
            Exportacao activity = activityReference.get();

            //trava a tela durante a exportação.
            activity.trancaTela();

            NumberProgressBar progress = activity.findViewById(R.id.exportacao_progress_bar);
            //solicita a exibição da progress bar
            progress.setVisibility(View.VISIBLE);
            //recomeça a progressBar a 0;
            progress.setProgress(0);

            super.onPreExecute();
        }

        /**
         * Runs off the UI thread and handles orders one after another. For each order it gets the
         * next remote control number, builds the insert and update statements, sends them as one
         * group, waits, and closes the order locally on success.
         */
        @Override
        protected Void doInBackground(String...strings) {

            //variaáveis para realizar a inserção dos pedidos;
            mydb = DbHelper.getInstance(activityReference.get());
            // A separate BancoDeFuncoes instance for this worker thread, used for number
            // formatting and message splitting.
            BancoDeFuncoes bf = new BancoDeFuncoes();
            // Uses getConexao, unlike the authorization query in chamaExportacao, which uses
            // getConexaoPadrao.
            String conexaoBanco = mydb.getConexao();
            String usuario = mydb.getUsuario();
            String senha = mydb.getSenha();

            //monta a lista com os pedidos
            LISTA_PEDIDOS = new ArrayList<>();
            LISTA_PRODUTOS = new ArrayList<>();
            LISTA_MENSAGEM = new ArrayList<>();

            // The preferences must be initialized before the boolean reads below.
            SharedPrefe.inicializaSharedPreferences(activityReference.get());
            // Chooses whose collaborator code goes into each exported order; see the branch inside
            // the loop.
            boolean colaboradorAparelho = SharedPrefe.leituraBooleanSD("COLABORADORTELEFONE", false);
            SharedPrefe.leituraBooleanSD("BLOQUEARESTOQUEZERO", false);

            // The device's collaborator code, used for every order when COLABORADORTELEFONE is
            // false.
            String colaboradorTelefone = mydb.getColaborador();

            //busca os pedidos prontos para envio;
            Cursor resultado = mydb.selectCMPPSi(
                    new String[]{"requisicao_mestre"},
                    new String[]{"rqm_controle",
                            "rqm_cd_cadastro",
                            "rqm_cd_condicao",
                            "rqm_tipo",
                            "rqm_data_registro",
                            "rqm_codigo",
                            "rqm_cd_meio_controle",
                            "rqm_cd_ordem_compra",
                            "psi_ctr_empresa",
                            "rqm_cd_colaborador",
                            "rqm_data_previsao"
                    },
                    " substr(rqm_parametros,1,2)='SS' AND rqm_data_fechamento IS NULL ",
                    null,
                    new String[]{"rqm_controle"});

            // The cursor is ordered by rqm_controle, so orders are sent in ascending local control
            // order.
            try {
                while (resultado.moveToNext()) {
                    //salvando o pedido em uma variável do tipo PEDIDO;

                    String dataPrevisao = resultado.getString(resultado.getColumnIndex("rqm_data_previsao"));

                    //se for nulo;
                    if(dataPrevisao == null){
                        // A null forecast date becomes "0". The later replace and concatenation
                        // then write a literal 0 into the INSERT instead of the word null.
                        dataPrevisao = "0";
                    }

                    //preenche a variável colaborador de acordo com a o parâmetro do aparelho.
                    //se esse parâmetro estiver ativo todos os pedidos são enviados para um colaborador padrão.

                    String colaborador;
                    // With COLABORADORTELEFONE true, each order keeps its own rqm_cd_colaborador.
                    // With it false, all orders get the device's collaborator from getColaborador.
                    if(colaboradorAparelho){
                        colaborador = resultado.getString(resultado.getColumnIndex("rqm_cd_colaborador"));
                    }else{
                        colaborador = colaboradorTelefone;
                    }
                    // Single quotes are stripped from the purchase order number because the INSERT
                    // wraps that value in single quotes.
                    PedidoPOJO PEDIDO = new PedidoPOJO(
                            resultado.getString(resultado.getColumnIndex("rqm_controle")),
                            resultado.getString(resultado.getColumnIndex("rqm_cd_cadastro")),
                            colaborador,
                            resultado.getString(resultado.getColumnIndex("rqm_cd_condicao")),
                            resultado.getString(resultado.getColumnIndex("rqm_tipo")),
                            resultado.getString(resultado.getColumnIndex("rqm_data_registro")),
                            resultado.getString(resultado.getColumnIndex("rqm_codigo")),
                            resultado.getString(resultado.getColumnIndex("rqm_cd_meio_controle")),
                            resultado.getString(resultado.getColumnIndex("rqm_cd_ordem_compra")).replace("'",""),
                            resultado.getString(resultado.getColumnIndex("psi_ctr_empresa")),
                            dataPrevisao);

                    LISTA_PEDIDOS.add(PEDIDO);

                }// fim while dos PEDIDOS
            } finally {
                resultado.close();
            }

            //inicia o envio de pedidos para o banco MYSQL
            //verifica se existe um pedidos no banco PSI
            if (LISTA_PEDIDOS.size() > 0) {
                // Reached only when at least one order was read; with none, the task ends and only
                // the UI is unlocked.
                Log.e("InicioEnvio", "tamanho :" + LISTA_PEDIDOS.size(), null);

                //cria lista com o processo dos pedidos
                ArrayList<String> valores = new ArrayList<>();

                //pego o ultimo controle lançado no banco psi
                int posicao = 0;
                // The index advances even when a group write fails. That order keeps no closing
                // date, so it stays ready and is picked up by the next export.
                while (posicao < LISTA_PEDIDOS.size()) {

                    // Asks the remote server for the current highest rqm_controle, so each order
                    // gets a new server-side control number.
                    String[] ss = new String[]{conexaoBanco, usuario, senha, " Select MAX(rqm_controle) as rqm_controle FROM requisicao_mestre "};
                    // Both shared values are reset before the query starts, so stale values from
                    // the previous order cannot satisfy the wait or the null check.
                    processoTerminado = false;
                    controlePedido = null;
                    new SincronizacaoFuncoes.selectDatabasePSi(new SincronizacaoFuncoes.selectDatabasePSi.AsyncResposta() {
                        @Override
                        public void valorRetorno(java.sql.Connection con, ResultSet resultado) {


                            try {
                                if (!resultado.next()) {
                                    Log.e("ctrEXP", " Erro ao retornar maior Controle. ", null);
                                    // Only reached if the query returns no row. MAX over an empty
                                    // table still returns one row holding NULL, which getInt reads
                                    // as 0, so that case takes the else branch.
                                    controlePedido = "1";
                                } else {
                                    BancoDeFuncoes bf = new BancoDeFuncoes();
                                    // The new control is derived from the maximum read as an int
                                    // and "1" through somaPSi; every insert for this order uses
                                    // it.
                                    controlePedido = bf.somaPSi(String.valueOf(resultado.getInt(1)), "1");
                                }
                                // The flag is raised before closing. The finally block raises it
                                // again, so the waiting worker is released even when a
                                // SQLException leaves controlePedido unset.
                                processoTerminado = true;
                                con.close();
                                resultado.close();

                            } catch (SQLException e) {
                                e.printStackTrace();
                            } finally {
                                processoTerminado = true;
                            }
                        }
                    }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ss);

                    // Blocks this worker, checking every 50 ms, until the callback has finished
                    // and set the control number or left it null.
                    while (!processoTerminado) {
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }//temporizador;
                    }
                    // Without a control number nothing can be inserted, so the loop stops; the
                    // remaining orders stay open and are not sent in this run.
                    if (controlePedido == null) break;

                    // The list gravaGrupoDatabasePsi receives always starts with connection, user
                    // and password. The statements follow in order: master insert, product
                    // inserts, message inserts, and then the closing update.
                    valores.add(conexaoBanco);
                    valores.add(usuario);
                    valores.add(senha);
                    // Inserts the master row under the new server control. rqm_codigo is written
                    // negated, for example 15 becomes -15, and the closing update restores it.
                    // Registration date and purchase order are quoted; the forecast date loses its
                    // dashes, so "1-2-3" becomes 123.
                    String operacao = " INSERT INTO requisicao_mestre (" +
                            "  rqm_controle, " +
                            "rqm_cd_cadastro, " +
                            " rqm_cd_colaborador, " +
                            "rqm_cd_condicao, " +
                            " rqm_tipo, " +
                            "rqm_data_registro, " +
                            " rqm_codigo, " +
                            "rqm_cd_meio_controle, " +
                            " rqm_ordem_compra , " +
                            "psi_ctr_empresa, " +
                            " rqm_data_previsao " +
                            ") VALUES (" +
                            controlePedido + "," +
                            LISTA_PEDIDOS.get(posicao).getmCd_Cadastro() + "," +
                            LISTA_PEDIDOS.get(posicao).getmColaborador() + "," +
                            LISTA_PEDIDOS.get(posicao).getmCondicao() + "," +
                            LISTA_PEDIDOS.get(posicao).getmTipo() + "," +
                            "'" + LISTA_PEDIDOS.get(posicao).getmDataRegistro() + "'," +
                            "-" + LISTA_PEDIDOS.get(posicao).getmCodigo() + "," +
                            LISTA_PEDIDOS.get(posicao).getmMeio_Controle() + "," +
                            "'" + LISTA_PEDIDOS.get(posicao).getmOrdemCompra() + "'," +
                            LISTA_PEDIDOS.get(posicao).getmPsiCtr_Empresa() + "," +
                            LISTA_PEDIDOS.get(posicao).getmDataPrevisao().replace("-","") +
                            " ) ";

                    // Product rows are read by the local control number, not the new server one.
                    valores.add(operacao);

                    //criando a lista com os produtos:
                    Cursor resultadoProdutos = mydb.selectCMPPSi(
                            new String[]{"requisicao_produto"},
                            new String[]{"rqp_controle",
                                    "rqp_cd_produto",
                                    "psi_ctr_empresa",
                                    "rqp_quantidade",
                                    "rqp_desconto",
                                    "rqp_valor",
                                    "rqp_cd_combinacao",
                                    "rqp_sequencia",
                                    "rqp_sq_combinacao",
                                    "rqp_combinacao03"
                            },
                            "rqp_controle =?",
                            new String[]{LISTA_PEDIDOS.get(posicao).getmControle()},
                            null);

                    // The flag goes true right after the cursor loop on this same thread, so the
                    // wait loop that follows passes at once.
                    processoTerminado = false;
                    try {
                        //para garantir que no segundo loop a lista vai estar zerada;
                        if (LISTA_PRODUTOS != null) {
                            LISTA_PRODUTOS.clear();
                        }
                        while (resultadoProdutos.moveToNext()) {

                            String sqCombinacao;
                            // An empty combination sequence becomes "0" because the value is
                            // placed unquoted in the INSERT, and an empty value would leave a gap.
                            if (resultadoProdutos.getString(resultadoProdutos.getColumnIndex("rqp_sq_combinacao")).equals("")) {
                                sqCombinacao = "0";
                            }else{
                                sqCombinacao = resultadoProdutos.getString(resultadoProdutos.getColumnIndex("rqp_sq_combinacao"));
                            }
                            // Quantity passes through ajeitaDecimal and the discount is kept as
                            // read. The stored value is subtracaoPSi applied to the value and the
                            // discount.
                            ProdutoPedidoPOJO produtoPedidoPOJO = new ProdutoPedidoPOJO(
                                    resultadoProdutos.getString(resultadoProdutos.getColumnIndex("rqp_controle")),
                                    resultadoProdutos.getString(resultadoProdutos.getColumnIndex("rqp_cd_produto")),
                                    resultadoProdutos.getString(resultadoProdutos.getColumnIndex("psi_ctr_empresa")),
                                    bf.ajeitaDecimal(resultadoProdutos.getString(resultadoProdutos.getColumnIndex("rqp_quantidade"))),
                                    resultadoProdutos.getString(resultadoProdutos.getColumnIndex("rqp_desconto")),
                                    //subtrai o desconto do valor;
                                    bf.subtracaoPSi(resultadoProdutos.getString(resultadoProdutos.getColumnIndex("rqp_valor")), resultadoProdutos.getString(resultadoProdutos.getColumnIndex("rqp_desconto"))),
                                    //acrescentando as informações de cd_combinação:
                                    resultadoProdutos.getString(resultadoProdutos.getColumnIndex("rqp_cd_combinacao")),
                                    resultadoProdutos.getString(resultadoProdutos.getColumnIndex("rqp_sequencia")),
                                    sqCombinacao,
                                    resultadoProdutos.getString(resultadoProdutos.getColumnIndex("rqp_combinacao03")));
                            LISTA_PRODUTOS.add(produtoPedidoPOJO);
                        }// fim while
                        processoTerminado = true;
                    }finally {
                        resultadoProdutos.close();
                    }

                    while (!processoTerminado) {
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }//temporizador;
                    }

                    //monta a string de inserção de produtos.
                    String operacao1;
                    // Builds one INSERT per product under the server control number. Discount and
                    // value are quoted, with commas turned into dots and quotes removed, so "1,50"
                    // becomes '1.50'. In the third combination field, quotes are doubled instead.
                    for (int posicaoProduto = 0; posicaoProduto < LISTA_PRODUTOS.size(); posicaoProduto++) {
                        operacao1 = " INSERT INTO requisicao_produto (" +
                                "  rqp_controle," +
                                " rqp_cd_produto," +
                                "  psi_ctr_empresa," +
                                " rqp_quantidade," +
                                "  rqp_desconto," +
                                " rqp_valor," +
                                "  rqp_cd_combinacao," +
                                " rqp_sequencia," +
                                " rqp_sq_combinacao," +
                                " rqp_combinacao03 " +
                                " ) VALUES (" +
                                controlePedido + "," +
                                LISTA_PRODUTOS.get(posicaoProduto).getmCdProduto() + "," +
                                LISTA_PRODUTOS.get(posicaoProduto).getmEmpresa() + "," +
                                LISTA_PRODUTOS.get(posicaoProduto).getmQuantidade() + "," +
                                "'" + LISTA_PRODUTOS.get(posicaoProduto).getmDesconto().replace(",", ".").replace("'", "") + "'," +
                                "'" + LISTA_PRODUTOS.get(posicaoProduto).getmValor().replace(",", ".").replace("'", "") + "'," +
                                LISTA_PRODUTOS.get(posicaoProduto).getmCdCombinacao() + "," +
                                LISTA_PRODUTOS.get(posicaoProduto).getmSequencia() + "," +
                                LISTA_PRODUTOS.get(posicaoProduto).getmSqCombinacao() + "," +
                                "'" + LISTA_PRODUTOS.get(posicaoProduto).getmCombinacao03().replace("'", "''") + "'" +
                                " ) ";

                        valores.add(operacao1);
                    }//fim do laço for dos produtos.

                    //criando a lista com as observações:
                    Cursor resultadoMensagem = mydb.selectCMPPSi(
                            new String[]{"mensagem_ctr"},
                            new String[]{"msg_controle",
                                    "msg_origem",
                                    "msg_tipo",
                                    "msg_sequencia",
                                    "msg_mensagem",
                                    "msg_data_registro"
                            },
                            "msg_controle =?",
                            new String[]{LISTA_PEDIDOS.get(posicao).getmControle()},
                            null);

                    // The same read pattern as the products, keyed by the local control number;
                    // its flag is also set on this thread, so the wait passes at once.
                    processoTerminado = false;
                    try {
                        if (LISTA_MENSAGEM != null) {
                            LISTA_MENSAGEM.clear();
                        }
                        //lê as mensagens que estiverem no banco de dados.
                        while (resultadoMensagem.moveToNext()) {
                            String msgControle = resultadoMensagem.getString(resultadoMensagem.getColumnIndex("msg_controle"));
                            String msgOrigem = resultadoMensagem.getString(resultadoMensagem.getColumnIndex("msg_origem"));
                            String msgTipo = resultadoMensagem.getString(resultadoMensagem.getColumnIndex("msg_tipo"));
                            // Quotes are removed from the message text because each piece is later
                            // wrapped in single quotes in the INSERT.
                            String msgMensagem = resultadoMensagem.getString(resultadoMensagem.getColumnIndex("msg_mensagem")).replace("'","");
                            String msgData = resultadoMensagem.getString(resultadoMensagem.getColumnIndex("msg_data_registro"));

                            //transforma a string no controle enviado pelo telefone.
                            ArrayList<String> arrayObservacao = bf.montaMensagemCTRCampos(msgMensagem);

                            // Each element returned by montaMensagemCTRCampos becomes its own
                            // entry, with its index as the sequence. A message yielding three
                            // pieces gives sequences 0, 1 and 2 under the same control, origin and
                            // date.
                            for (int i = 0; i < arrayObservacao.size(); i++) {
                                ObservacaoPOJO observacaoPOJO = new ObservacaoPOJO(
                                        msgControle,
                                        msgOrigem,
                                        msgTipo,
                                        "" + i,
                                        arrayObservacao.get(i),
                                        msgData);
                                LISTA_MENSAGEM.add(observacaoPOJO);

                            }
                        }// fim while
                        processoTerminado = true;
                    }finally {
                        resultadoMensagem.close();
                    }


                    while (!processoTerminado) {
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }//temporizador;
                    }

                    //gravando as mensagens de acordo com a atualização do telefone;
                    for (int posicaoMensagem = 0; posicaoMensagem < LISTA_MENSAGEM.size(); posicaoMensagem++) {
                        // Each piece is inserted under the server control number, with msg_tipo
                        // written as the literal 0 whatever type was read locally.
                        operacao1 = " INSERT INTO mensagem_ctr (" +
                                "  msg_controle, " +
                                " msg_origem," +
                                "  msg_tipo," +
                                "  msg_sequencia," +
                                "  msg_mensagem," +
                                "  msg_data_registro " +
                                " ) VALUES (" +
                                controlePedido + ",'" +
                                LISTA_MENSAGEM.get(posicaoMensagem).getmOrigem() + "'," +
                                "0" + "," +
                                LISTA_MENSAGEM.get(posicaoMensagem).getmSequencia() + "," +
                                "'" + LISTA_MENSAGEM.get(posicaoMensagem).getmMensagem() + "'," +
                                "'" + LISTA_MENSAGEM.get(posicaoMensagem).getmDataRegistro() + "'" +
                                " ) ";

                        valores.add(operacao1);
                    }//fim do laço for das mensagens.


                    //atualiza o controle para o número de pedidos.
                    operacao1 = "UPDATE requisicao_mestre"
                            + "  SET rqm_codigo = " + LISTA_PEDIDOS.get(posicao).getmCodigo()
                            + "  WHERE rqm_controle =" + controlePedido
                            + " LIMIT 1 ";
                    // Restores the positive rqm_codigo on the master row just inserted for this
                    // control; it is the last statement in the group.
                    valores.add(operacao1);

                    // Both flags are reset so the wait below reflects only this order's group
                    // write.
                    processoTerminado = false;
                    gravouCorreto=false;
                    // In both branches, the callback sets gravouCorreto and then processoTerminado
                    // before closing the connection, so the worker sees the result even if closing
                    // fails.
                    new SincronizacaoFuncoes.gravaGrupoDatabasePsi(new SincronizacaoFuncoes.gravaGrupoDatabasePsi.AsyncResposta() {
                        @Override
                        public void valorRetorno(java.sql.Connection con, boolean atualizou) {
                            try {
                                if (atualizou) {
                                    gravouCorreto=true;
                                    processoTerminado = true;
                                    Log.e("EXPORTADOPEDIDO", "a tabela foi atualizada.",null);
                                } else {
                                    gravouCorreto=false;
                                    processoTerminado = true;
                                    Log.e("EXPORTADOPEDIDO", " Nenhuma linha foi atualizada.", null);
                                }
                                con.close();

                            } catch (SQLException e) {
                                e.printStackTrace();
                            }
                        }
                    }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, valores);
                        /*fim da execução da requisicao_mestre*/


                    while (!processoTerminado) {
                        // Blocks until the group-write callback reports, checking every 50 ms.
                        try {
                                Thread.sleep(50);
                        } catch (InterruptedException e) {
                                e.printStackTrace();
                        }//temporizador;
                    }

                    //limpa as listas para gravações futuras;
                    valores.clear();

                    // The list was cleared above so the next order starts fresh with the
                    // credentials. On success, gravaDataFechamento records the local and server
                    // controls; the closed order then no longer matches the ready filter.
                    if(gravouCorreto) {
                        //marca o pedido como fechado no aparelho com o controle do servidor.
                        mydb.gravaDataFechamento(LISTA_PEDIDOS.get(posicao).getmControle(), controlePedido);
                    }
                    posicao = posicao + 1;
                    // Publishes the count of orders processed so far; after the third of five
                    // orders the bar shows 3 of 5.
                    publishProgress(posicao);
                }// fim while dos PEDIDOS;

            }


            // Ends the work; onPostExecute then unlocks the screen on the UI thread.
            return null;
        }

        //em UI
        @Override
        protected void onProgressUpdate(Integer... values) {
            // Skips the update when the activity has already been collected.
            Exportacao activity = activityReference.get();
            if (activity == null) return;
            // The maximum is reset from the order count on every update, before the progress value
            // is applied.
            NumberProgressBar progress = activity.findViewById(R.id.exportacao_progress_bar);
            //verifica o tamanho da minha lista
            progress.setMax(LISTA_PEDIDOS.size());
            //atualiza o progress com o valor
            progress.setProgress(values[0]);
        }

        //trabalhando na thread da interface do usuário e está protegido de vazamentos de memória.
        @Override
        protected void onPostExecute(Void aVoid) {
            // Runs on the UI thread once doInBackground returns.
            Exportacao activity = activityReference.get();

            // Nothing is touched if the activity is gone or closing, so the screen is neither
            // unlocked nor recounted.
            if (activity == null || activity.isFinishing())
                return;

            NumberProgressBar progress = activity.findViewById(R.id.exportacao_progress_bar);

            //esconde a progress bar
            progress.setVisibility(View.INVISIBLE);

                // Unlocks the screen, turns the button into a back button and recounts the pending
                // orders.
                activity.destrancaTela();

        }
    }//fim da classe asincrona;

    //verifica se existe o banco de dados foi criado.

    /**
     * <p> Descrição:
     * Classe criada para verificar se as tabelas de destino PSI foram criadas;
     * para não perder a informação caso ocorra algum problema com o aplicativo;
     * <p> Use:
     * 1. informe o contexto
     * 2. passe o objeto que retornará os valores;
     * **/
    public static class verificaTabelasCriadas extends AsyncTask<String,Void, Boolean> {

        /**
         * Static, so they are shared by every instance; each doInBackground run resets them to
         * false before querying.
         */
        private static boolean temRequisicaoMestre= false, temRequisicaoProduto=false, temMensagemCtr = false;
        /**
         * Static handshake flag between each query callback and the 50 ms wait loops below.
         */
        private static boolean foiGravado=false;
        /**
         * Per instance; set only when an exception reaches the outer catch, and read in
         * onPostExecute to choose the connection toast.
         */
        private boolean falhaConexao = false;

        /**
         * Receives the final true or false in onPostExecute.
         */
        private AsyncResposta retorno;
        private WeakReference<Context> activityReference;

        /**
         * Callback that receives whether all three tables answered.
         */
        public interface AsyncResposta {
            //direcionadores para as classes do sistema;
            void valorRetorno(Boolean podeExportar);
        }

        /**
         * Keeps the context weakly and stores the callback that onPostExecute will invoke.
         */
        public verificaTabelasCriadas (Context context,AsyncResposta retorno){
            this.activityReference = new WeakReference<>(context);
            this.retorno = retorno;
        }

        /**
         * Opens its own JDBC connection and runs a COUNT(*) on each of the three tables in turn
         * over that connection, waiting for each answer before starting the next. It returns true
         * only when all three answered.
         */
        @Override
        protected Boolean doInBackground(String... strings) {

            BancoDeFuncoes bf = new BancoDeFuncoes();

            DbHelper mydb = DbHelper.getInstance(activityReference.get());
            //recebe o valor da conexao
            String conexaoInicial = mydb.getConexao();
            String usuario = mydb.getUsuario();
            String senha = mydb.getSenha();

            temRequisicaoMestre = false;
            temRequisicaoProduto =false;
            temMensagemCtr =false;
            try {

                // Loads the MySQL driver class so DriverManager can resolve the connection URL.
                Class.forName("com.mysql.jdbc.Driver");
                //cria a conexão com o banco;
                Connection CONEXAO = DriverManager.getConnection(conexaoInicial,
                        usuario,
                        senha);

                // When the connection is null, false is returned at once and none of the tables
                // are checked.
                if (CONEXAO == null) {
                    bf.mostraToast(activityReference.get(), "Problemas na conexao", Toast.LENGTH_SHORT);
                    return false;
                } else {

                    //testa se a tabela Requisicao Mestre existe;

                    String[] ss = new String[]{" SELECT COUNT(*) FROM requisicao_mestre"};

                    // Reset before each query so the following loop waits for this query's
                    // callback only.
                    foiGravado = false;
                    new SincronizacaoFuncoes.selectDatabaseConnectionPSi(
                            CONEXAO,
                            new SincronizacaoFuncoes.selectDatabaseConnectionPSi.AsyncResposta() {

                                @Override
                                public void valorRetorno(ResultSet resultado) {
                                    try {
                                        // A null result is treated as a missing table. The flag is
                                        // raised in both branches so the wait always ends once the
                                        // callback runs.
                                        if (resultado == null) {
                                            foiGravado = true;
                                            bf.mostraToast(activityReference.get(), "Tabela Requisição Mestre não criada.", Toast.LENGTH_SHORT);
                                        } else {
                                            //a consulta retornou, então a tabela existe.
                                            temRequisicaoMestre = true;
                                            foiGravado = true;
                                            resultado.close();
                                        }

                                    } catch (SQLException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ss);

                    // Blocks until the first callback has run, checking every 50 ms.
                    while (!foiGravado) {
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }//temporizador;
                    }
                    //fim do laço para esperar o término da consulta.

                    //testa se a tabela Requisicao Produto existe;

                    String[] ss1 = new String[]{" SELECT COUNT(*) FROM requisicao_produto"};

                    // Same pattern for requisicao_produto, on the same connection.
                    foiGravado = false;
                    new SincronizacaoFuncoes.selectDatabaseConnectionPSi(
                            CONEXAO,
                            new SincronizacaoFuncoes.selectDatabaseConnectionPSi.AsyncResposta() {

                                @Override
                                public void valorRetorno(ResultSet resultado) {
                                    try {
                                        if (resultado == null) {
                                            foiGravado = true;
                                            bf.mostraToast(activityReference.get(), "Tabela Requisição Produto não criada.", Toast.LENGTH_SHORT);
                                        } else {
                                            //a consulta retornou, então a tabela existe.
                                            foiGravado = true;
                                            temRequisicaoProduto = true;
                                            resultado.close();
                                        }

                                    } catch (SQLException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ss1);

                    while (!foiGravado) {
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }//temporizador;
                    }
                    //fim do laço para esperar o término da consulta.

                    //testa se a tabela MensagemCtr existe;

                    String[] ss2 = new String[]{" SELECT COUNT(*) FROM mensagem_ctr"};

                    // Same pattern for mensagem_ctr, the third and last table checked.
                    foiGravado = false;
                    new SincronizacaoFuncoes.selectDatabaseConnectionPSi(
                            CONEXAO,
                            new SincronizacaoFuncoes.selectDatabaseConnectionPSi.AsyncResposta() {

                                @Override
                                public void valorRetorno(ResultSet resultado) {
                                    try {
                                        if (resultado == null) {
                                            bf.mostraToast(activityReference.get(), "Tabela MensagemCtr não criada.", Toast.LENGTH_SHORT);
                                            foiGravado = true;
                                        } else {
                                            //a consulta retornou, então a tabela existe.
                                            temMensagemCtr = true;
                                            foiGravado = true;
                                            resultado.close();
                                        }

                                    } catch (SQLException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ss2);

                    while (!foiGravado) {
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }//temporizador;
                    }
                    //fim do laço para esperar o término da consulta.


                }
                // Closed after all three checks have completed, since each query used this
                // connection.
                CONEXAO.close();

            } catch (Exception e) {
                // Any exception, such as the driver class not being found or the connection
                // failing, lands here; the table flags stay as they were, and false is returned
                // unless all three were already set.
                falhaConexao = true;
                e.printStackTrace();
            }

            // Returns true only when all three tables answered; one missing table gives false.
            if(temRequisicaoMestre && temRequisicaoProduto && temMensagemCtr){
                return true;
            }else {
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            // The connection toast appears only when an exception occurred, the result is false
            // and the context still exists.
            if (falhaConexao && !aBoolean && activityReference.get() != null) {
                new BancoDeFuncoes().mostraToast(activityReference.get(), "Problemas na conexao", Toast.LENGTH_SHORT);
            }
            // The callback is always invoked, on the UI thread, whether the check passed or
            // failed.
            retorno.valorRetorno(aBoolean);
        }
    }//fim da Asyn verificaTabelasCriadas.
}
