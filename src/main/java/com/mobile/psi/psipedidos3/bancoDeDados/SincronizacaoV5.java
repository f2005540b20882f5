/*
 * Runs the PsiPedidos V5 synchronization screen. The activity first checks internet access and
 * then checks that the user is registered. Only after that does it start SincronizacaoPSiV5, which
 * opens or reuses the static MySQL connection CONEXAO_EXT and advances the static
 * sincronizacaoPosicao counter. The nested AsyncTasks chain through callbacks: a task running in
 * the background starts a helper on THREAD_POOL_EXECUTOR, and then polls a boolean flag that the
 * helper's onPostExecute sets on the main thread. While the sync runs, touch and rotation are
 * locked, and they are released in onPostExecute.
 */
package com.mobile.psi.psipedidos3.bancoDeDados;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.mobile.psi.psipedidos3.R;
import com.mobile.psi.psipedidos3.activityMain.Login;
import com.mobile.psi.psipedidos3.bancoDeFuncoes.BancoDeFuncoes;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

// Sincronização PsiPedidos V5
public class SincronizacaoV5 extends AppCompatActivity {
    BancoDeFuncoes bf = new BancoDeFuncoes();
    /**
     * A single task instance is created per activity in onCreate. Because an AsyncTask can only be
     * executed once, a later tap after it has finished does not run it again.
     */
    SincronizacaoPSiV5 asynctaskSincronizacaoV5 = null;

    private DbHelper mydb;
    /**
     * The JDBC connection is shared by every nested task and every instance of this activity. It
     * is written by criaConexaoExterna and reset to null in onCreate.
     */
    private static Connection CONEXAO_EXT;

    private Button sincronizacaov5;
    private Button sincronizacaov5Imagens;
    private Button sincronizacaov5Voltar;
    private LinearLayout layoutStatus=null;

    /**
     * Sync progress step, shared statically across activity instances. It is reset to 0 in
     * onCreate and advanced only when a connection is available.
     */
    private static int sincronizacaoPosicao=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sincronizacao_v5);
        // Buscando os componentes através do ID em activity_sincronizacao_v5.xml
        layoutStatus = findViewById(R.id.linearLayoutSincv5);
        sincronizacaov5 = findViewById(R.id.botaoSincv5);
        sincronizacaov5.setOnClickListener(BtnSincronizacaov5);
        sincronizacaov5Imagens = findViewById(R.id.botaoSincv5Imagem);
        sincronizacaov5Imagens.setOnClickListener(BtnSincronizacaoImagemv5);
        sincronizacaov5Voltar = findViewById(R.id.botaoSincv5Voltar);
        sincronizacaov5Voltar.setOnClickListener(BtnSincronizacaoVoltarv5);

        // Preferences must be initialized before leituraBooleanSD is called below.
        SharedPrefe.inicializaSharedPreferences(this);

        // The image sync button stays visible only when the stored BANCOTEMIMAGEM flag is true. A
        // missing key reads as false, which hides the button.
        if(!SharedPrefe.leituraBooleanSD("BANCOTEMIMAGEM", false)){
            sincronizacaov5Imagens.setVisibility(View.GONE);
        }

        // Both statics are reset each time this screen is created, so the first sync here opens a
        // fresh connection and starts counting from step 0.
        CONEXAO_EXT = null;
        sincronizacaoPosicao = 0;

        // The activity is held through a WeakReference inside the task, so the task does not keep
        // a finished activity alive.
        asynctaskSincronizacaoV5 = new SincronizacaoPSiV5(this);
        // Botao que da a opção de voltar na action bar
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setTitle(getString(R.string.sincronizacaoTitulo));
        }
    }
    // Botão que inicia a sincronização
    private final View.OnClickListener BtnSincronizacaov5 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The sync only starts after the internet check and the registration check inside
            // chamaSincronizacao have passed.
            chamaSincronizacao();
        }
    };
    // Botão que vai pra sincronização das imagens
    private final View.OnClickListener BtnSincronizacaoImagemv5 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Abre activity sincronizacaoImagem
            Intent i = new Intent(SincronizacaoV5.this, SincronizacaoImagem.class);
            // The image sync screen opens on top of this one, and this activity stays in the back
            // stack.
            startActivity(i);
        }
    };
    // Botão que apenas finaliza a activity
    private final View.OnClickListener BtnSincronizacaoVoltarv5 = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            //Finaliza activity
            finish();
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar up button goes through the same running-task check as the hardware back
        // button.
        if (item.getItemId() == android.R.id.home) {
            // Botão de voltar da action bar
            testaSaidaSincronizacao();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onBackPressed(){
        // Back is routed through the check so the user cannot leave while the sync task is
        // RUNNING.
        testaSaidaSincronizacao();
    }
    // Testa se a sincronização está rodando e para a saida da mesma.
    private void testaSaidaSincronizacao(){
        // Verifica se a task está rodando... true = não pode sair
        if(asynctaskSincronizacaoV5.getStatus().equals(AsyncTask.Status.RUNNING)){
            // Mostra mensagem
            bf.montaAlertDialogBasico(SincronizacaoV5.this, "A sincronização não pode ser parada.");
        } else {
            // Finaliza a activity
            onSuperBackPressed();
        }
    }
    // Voltar para a tela anterior
    public void onSuperBackPressed(){
        // Sobre carga de volta
        super.onBackPressed();
    }
    // Modo de inicialização da sincronização
    private void chamaSincronizacao(){
        // The result arrives through the Consumer callback. The UI work below therefore happens
        // inside accept and not right after the constructor.
        new BancoDeFuncoes.verificaInternet(SincronizacaoV5.this, new BancoDeFuncoes.verificaInternet.Consumer() {
            @Override
            public void accept(Boolean temInternet) {
                if(temInternet) {
                    // Coloca o background de aguarde
                    layoutStatus.setBackgroundResource(R.drawable.layout_azul_claro_background);

                    // The helper is fetched as a single shared instance using this activity as
                    // context.
                    mydb = DbHelper.getInstance(SincronizacaoV5.this);
                    // Limpa a ultima data de atualização do usuario
                    mydb.salvaValor("ULTIMA_ATUALIZACAO", "");

                    // Verifica se o usuario está cadastrado antes de sincronizar
                    SincronizacaoFuncoes.atualizaUsuarioDatabase sa = new SincronizacaoFuncoes.atualizaUsuarioDatabase(SincronizacaoV5.this, new SincronizacaoFuncoes.atualizaUsuarioDatabase.AsyncResposta() {
                        @Override
                        public void valorRetorno(boolean podeContinuar, String feedback) {
                            // Se o usuario não puder continuar mostra feedback
                            if (podeContinuar) {
                                // The task runs only while it is PENDING. If it is RUNNING, a
                                // second tap is ignored. If it is FINISHED, nothing happens,
                                // because execute would throw on a second run.
                                if (!asynctaskSincronizacaoV5.getStatus().equals(AsyncTask.Status.RUNNING) && !asynctaskSincronizacaoV5.getStatus().equals(AsyncTask.Status.FINISHED)) {
                                    asynctaskSincronizacaoV5.execute();
                                }
                            } else {
                                // When the user is not registered, no sync is attempted, and the
                                // Login screen is opened on top of this one.
                                bf.mostraToast(SincronizacaoV5.this, "Você não está cadastrado. \n Favor informar esse número", Toast.LENGTH_SHORT);
                                // Vai para a tela de login
                                Intent i = new Intent(SincronizacaoV5.this, Login.class);
                                startActivity(i);
                            }

                        }
                    });
                    // The registration check runs asynchronously; valorRetorno above is the
                    // continuation.
                    sa.execute();
                } else{
                    // Coloca o background vermelho
                    layoutStatus.setBackgroundResource(R.drawable.layout_azul_vermelho_background);
                    bf.mostraToast(SincronizacaoV5.this, "Internet necessária para sincronização.", Toast.LENGTH_SHORT);
                }
            }
        });

    }
    // AsyncTask para a sincronização da versão V5 de sincronização
    private static class SincronizacaoPSiV5 extends AsyncTask<String, Integer, Void> {
        /**
         * A weak reference is used so that a closed activity can be collected. onPostExecute
         * checks it for null before touching the UI.
         */
        private final WeakReference<SincronizacaoV5> activityReference;
        private BancoDeFuncoes bf = new BancoDeFuncoes();
        private DbHelper mydb;
        private int contador;
        /**
         * This is filled from mydb.ultimaSincronizacaoData through bf.montaData at the start of
         * each run.
         */
        private String dataUltimaSincronizacao;
        /**
         * Set by the connection callback. It decides whether sincronizacaoPosicao advances.
         */
        private boolean conectado;
        /**
         * A handshake flag: it is set true in the helper's callback, and doInBackground waits on
         * it.
         */
        private boolean foiGRAVADO;


        // only retain a weak reference to the activity
        public SincronizacaoPSiV5(SincronizacaoV5 context) {
            activityReference = new WeakReference<>(context);
        }
        // Trava a tela antes de iniciar a sincronização
        @Override
        protected void onPreExecute() {
            // Touch and orientation are locked on the main thread before any background work
            // starts.
            activityReference.get().trancaTelaV5();
            mydb = DbHelper.getInstance(activityReference.get());
            super.onPreExecute();
        }
        @Override
        protected Void doInBackground(String... strings) {
            // The helper is fetched again on the worker thread, using the same weakly held
            // activity.
            mydb = DbHelper.getInstance(activityReference.get());
            // Recebe a data da ultima sincronizacao
            dataUltimaSincronizacao = bf.montaData(mydb.ultimaSincronizacaoData());
            conectado = false;
            // Cria a primeira conexão do celular com o banco de dados
            try {
                // If the shared connection is missing or closed, a new one is built. If it is
                // still open, it is reused and counted as connected. An SQLException from isClosed
                // skips both branches and leaves conectado false.
                if (CONEXAO_EXT == null || CONEXAO_EXT.isClosed()) {
                    // Variavel para verificação de criação de conexão
                    foiGRAVADO = false;
                    // Task assincrona para criar uma nova conexão
                    criaConexaoExterna ce = new criaConexaoExterna(activityReference.get(), new criaConexaoExterna.AsyncRespostaExt(){
                        @Override
                        public void valorRetorno(boolean criouConexaoExt) {
                            conectado = criouConexaoExt;
                            foiGRAVADO = true;
                        }
                    });
                    // The helper is started on the thread pool because the default serial executor
                    // would queue it behind this still-running task. The wait loop below would
                    // then never end.
                    ce.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                    // This polls every 10 ms until the helper's onPostExecute, running on the main
                    // thread, sets foiGRAVADO. This blocks only this worker thread, never the UI.
                    while(!foiGRAVADO){
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                } else {
                    conectado = true;
                }
            } catch (SQLException throwables) {
                throwables.printStackTrace();
            }

            // The steps advance only after a successful connection. Starting from 0, both ifs fire
            // in one run: 0 becomes 1, then 1 becomes 2. A second run starting from 2 leaves it at
            // 2.
            if (conectado) {
                // Vai para a criação dos valores da sincronização
                if (sincronizacaoPosicao == 0) {
                    sincronizacaoPosicao++;
                }
                if (sincronizacaoPosicao == 1) {
                    sincronizacaoPosicao++;
                }
            }

            // The task itself produces no result value. Completion is signalled only through
            // onPostExecute.
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        // Destrava a tela ao fim da sincronização
        @Override
        protected void onPostExecute(Void unused) {
            // get a reference to the activity if it is still there
            if (activityReference.get() != null && !activityReference.get().isFinishing()) {
                // The screen is unlocked only if the activity still exists and is not finishing.
                activityReference.get().destrancaTelaV5();
            }
        }
    }

    /**
     * Copies one table from the external connection in blocks, waiting for each helper task in
     * turn. The caller is told whether the connection and every select succeeded.
     */
    private static class sincronizaTabela extends AsyncTask<Boolean, Integer, Void> {
        private final WeakReference<Context> activityReference;
        private final AsyncRespostaSincTab retorno;
        /**
         * A handshake flag that is reused for each helper task in turn: connection, count, then
         * each select. It is reset to false before every wait.
         */
        private boolean foiGravado;

        /**
         * This becomes the reported result. It starts false, is set by the connection step, and is
         * cleared by any failed or null select.
         */
        private boolean conexaoCorreta;
        private boolean calculaTamanho;
        private String select;
        /**
         * The row count is kept as a decimal string, because it is passed to the BancoDeFuncoes
         * string arithmetic helpers.
         */
        private String tamanhoSelect;
        /**
         * Running total, built with bf.somaPSi after each select block.
         */
        private String numeroInicial;
        /**
         * The upper bound for the current block. It is capped at tamanhoSelect when the size is
         * not above "10000".
         */
        private String numeroRetorno;
        /**
         * The loop keeps running while this is true. It turns false once bf.valorMaiorIgualPSi
         * reports numeroRetorno at or past tamanhoSelect.
         */
        private boolean realizandoSelect;
        private String nomeTabela;
        /**
         * This text is appended directly after the table name in the COUNT query. It must be empty
         * or begin with a space.
         */
        private String whereTabela;

        public interface AsyncRespostaSincTab{
            void valorRetorno(boolean sucessoSincronizacao);
        }

        public sincronizaTabela(Context context, AsyncRespostaSincTab retorno){
            activityReference = new WeakReference<>(context);
            this.retorno = retorno;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected Void doInBackground(Boolean... booleans){
            // The DbHelper is captured by the select callback below, which runs later on the main
            // thread.
            DbHelper mydb  = DbHelper.getInstance(activityReference.get());
            BancoDeFuncoes bf = new BancoDeFuncoes();

            // All working state is reset at the start of every run. With these values, nomeTabela
            // is "" and whereTabela is "", so the count query and the switch both see an empty
            // table name.
            conexaoCorreta = false;
            calculaTamanho = true;
            select = "";
            tamanhoSelect = "0";
            numeroInicial = "0";
            numeroRetorno = "0";
            realizandoSelect = true;
            nomeTabela = "";
            whereTabela = "";


            try {
                // This uses the same connect-or-reuse rule as SincronizacaoPSiV5. An SQLException
                // from isClosed leaves conexaoCorreta false, and the later steps are skipped.
                if (CONEXAO_EXT == null || CONEXAO_EXT.isClosed()) {
                    foiGravado = false;

                    criaConexaoExterna ce = new criaConexaoExterna(activityReference.get(), new criaConexaoExterna.AsyncRespostaExt() {
                        @Override
                        public void valorRetorno(boolean criouConexaoExt) {
                            conexaoCorreta = criouConexaoExt;
                            foiGravado = true;
                        }
                    });
                    // The thread pool is needed here as well, because a serially queued helper
                    // would wait for this task to finish first.
                    ce.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                    while(!foiGravado){
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                } else{
                    conexaoCorreta = true;
                }
            } catch (SQLException throwables) {
                throwables.printStackTrace();
            }

            // If there is no connection, nothing is counted or selected. onPostExecute then
            // reports false.
            if(conexaoCorreta){
                // Calcula o tamanho do select antes de executá-lo
                if(calculaTamanho){
                    // The count step reuses the same foiGravado handshake, so the flag is cleared
                    // before the helper starts.
                    foiGravado = false;
                    // The helper is given the shared connection and the table filter. It answers
                    // with the row count as a string, or "0" on error.
                    retornaTamanhoTabela rtamanho = new retornaTamanhoTabela(CONEXAO_EXT, nomeTabela, whereTabela, new retornaTamanhoTabela.AsyncResposta() {
                        @Override
                        public void valorRetorno(String tamanho) {
                            tamanhoSelect = tamanho;
                            foiGravado = true;
                        }
                    });
                    rtamanho.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                    // This waits on this worker thread until tamanhoSelect holds the count that
                    // was delivered on the main thread.
                    while(!foiGravado){
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Executa o select solicitado
                while(realizandoSelect){

                    // Calcula até onde vai o retorno desse select, em blocos de 10000
                    if(bf.valorMaiorPSi(tamanhoSelect,"10000")) {
                        // The bound advances by "10000" through bf.somaPSi when bf.valorMaiorPSi
                        // reports the size above 10000. Otherwise the whole size becomes the
                        // bound.
                        numeroRetorno = bf.somaPSi(numeroRetorno, "10000");
                    } else {
                        numeroRetorno = tamanhoSelect;
                    }
                    // Gera o comando select que será realizado nessa tabela
                    select = " SELECT ";
                    // The column list is chosen by table name. The "requisicao_produto" and
                    // "documentos_mestre" cases keep " SELECT ". Any other name falls to the
                    // default " ", which trims to empty, so selectDatabase returns null without
                    // querying.
                    switch (nomeTabela) {
                        case "produto":
                            select = " SELECT Prd_controle, Prd_estruturado, Prd_descricao, Prd_tp_imposto, Prd_alternativo, Prd_unidade, prd_tipo, prd_class_fiscal, prd_peso_liquido, prd_peso_bruto, prd_inativo, prd_fora_linha, prd_data_movimento, prd_class_fiscal_ex, prd_cd_combinacao01, prd_cd_combinacao02, prd_combinacao03, prd_desconto_limite, prd_tipo_desconto, prd_campo, prd_cd_marca";
                            break;
                        case "produto_valor":
                            // For produto_valor, the rows are grouped by the first seven
                            // characters of prv_data. For each period the query returns a row
                            // count, a sum of values cast to DECIMAL(40,4), and a sum of product
                            // codes.
                            select = "SELECT substring(prv_data,1,7) AS periodo ,  COUNT(prv_cd_produto) AS contador,  CAST(SUM(prv_valor) AS DECIMAL(40,4)) AS valor,  SUM(prv_cd_produto) AS produto  FROM produto_valor GROUP BY substring(prv_data,1,7) ";
                            break;
                        case "colaborador":
                            select = " SELECT Clb_controle, Clb_cd_empresa, Clb_nome";
                            break;
                        case "operacao":
                            select = " SELECT opr_controle, opr_modelo_fiscal, opr_tipo_registro, opr_descricao";
                            break;
                        case "meio_controle":
                            select = " SELECT Mct_controle, Mct_descricao, Mct_uso, Mct_financeiro, Mct_pagamento, Mct_imp_bloqueto, mct_cd_banco, mct_conta_contabil, mct_ctr_recibo, mct_pda, mct_decimais, mct_arredondamento, mct_conta_negociacao, mct_liberacoes, mct_meio_recebimento, mct_coeficiente, mct_zerar_comissao";
                            break;
                        case "usu_diverso":
                            select = " SELECT Usd_tipo, Usd_codigo, Usd_sequencia, Usd_int_01, Usd_int_02, Usd_chr_01, Usd_chr_02, usd_dec_01, usd_dec_02, usd_data_movimento, usd_dta_01";
                            break;
                        case "cadastro":
                            select = " SELECT Cds_controle, Cds_nome, Cds_fantasia, Cds_endereco, Cds_bairro, Cds_cd_cidade, Cds_cep, Cds_documento1, Cds_documento2, Cds_documento3, cds_campo, Cds_industria, cds_tabela_valor, Cds_fone1, Cds_fone2, Cds_cd_colaborador, Cds_tipo, cds_data_movimento, cds_email, Cds_cd_atividade";
                            break;
                        case "conjunto":
                            select = " SELECT cnj_controle, cnj_tipo, cnj_cd_controle";
                            break;
                        case "condicao":
                            select = " SELECT cnd_controle, cnd_descricao, cnd_prazo01, cnd_prazo02, cnd_prazo03, cnd_prazo04, cnd_prazo05, cnd_prazo06, cnd_prazo07, cnd_prazo08, cnd_prazo09, cnd_prazo10, cnd_prazo11, cnd_prazo12, cnd_prazo13, cnd_destaque, cnd_prazo14, cnd_prazo15, cnd_prazo16, cnd_prazo17, cnd_prazo18, cnd_prazo19, cnd_prazo20, cnd_prazo21, cnd_prazo22, cnd_prazo23, cnd_prazo24, cnd_cd_cnj_mct, cnd_uso, cnd_conferencia, cnd_tp_saldo, cnd_desconto, cnd_coeficiente, cnd_data_movimento, cnd_data_inicial, cnd_pda, cnd_dia_fixo, cnd_proibe_desconto, cnd_dsc_maximo, cnd_acr_financeiro, cnd_frente_caixa";
                            break;
                        case "controle_imposto":
                            select = " SELECT ctr_tp_imposto, ctr_cd_pais, ctr_cd_estado, ctr_tp_contrib, ctr_cd_operacao, ctr_controle, ctr_base_icm, ctr_icm, ctr_ipi, ctr_subst_trib, ctr_destino, ctr_pis, ctr_cofins, ctr_base_issqn, ctr_issqn, ctr_cfop, ctr_sit_trib, ctr_ipi_base_icm, ctr_importacao, ctr_icm_fcp, ctr_base_icm_st, ctr_base_pis_cof";
                            break;
                        case "cidade":
                            select = " SELECT Cid_controle, Cid_nome, Cid_cd_pais, cid_data_movimento, Cid_cd_estado";
                            break;
                        case "estoque_externo":
                            select = " SELECT ese_cd_produto, ese_estoque, ese_saldo, ese_cd_empresa, ese_sq_combinacao, ese_combinacao03, ese_requisicao";
                            break;
                        case "requisicao_mestre":
                            select = " SELECT rqm_controle, rqm_codigo, rqm_cd_cadastro, rqm_data_registro, psi_ctr_imp";
                            break;
                        case "requisicao_produto":
                            break;
                        case "requisicoes_flex":
                            select = " SELECT rqf_cd_empresa, rqf_cd_colaborador, rqf_cd_cadastro, rqf_cd_produto, rqf_requisicao, rqf_data, rqf_valor";
                            break;
                        case "documentos_vencimento":
                            select = " SELECT dcv_cd_empresa, dcv_controle, dcv_cd_cadastro, dcv_sequencia, dcv_data_vencimento, dcv_situacao, dcv_saldo";
                            break;
                        case "documentos_mestre":
                            break;
                        case "documentos_produto":
                            select = " SELECT dcp_cd_empresa, dcp_controle, dcp_cd_produto, dcp_quantidade, dcp_vlr_produto, dcp_vlr_imposto, dcp_sq_combinacao, dcp_combinacao03, dcp_vlr_adicional";
                            break;
                        case "combinacao_produto":
                            select =" SELECT cmp_controle, cmp_sequencia, cmp_seq_apr, cmp_codigo, cmp_descricao, cmp_inativo, cmp_posicao, cmp_codigo2, cmp_tip_filtro, cmp_referencia";
                            break;
                        case "ncm_resumo":
                            select = " SELECT ncm_codigo, ncm_excecao, ncm_ipi";
                            break;
                        case "promocao":
                            select = " SELECT prm_controle, prm_descricao, prm_data_inicial, prm_data_final";
                            break;
                        case "promocao_cadastro":
                            select = " SELECT prc_controle, prc_cd_cadastro";
                            break;
                        case "promocao_produto":
                            select = " SELECT prp_controle, prp_cd_produto, prp_quantidade, prp_valor";
                            break;
                        case "subdivisao_produto":
                            select = " SELECT sdp_estruturado, sdp_descricao, sdp_indicador, sdp_margem, sdp_desconto, sdp_tp_cadastro, sdp_inventario, sdp_data_movimento, sdp_campo, sdp_tipo_desconto, sdp_cores";
                            break;
                        case "imagem":
                            select = " SELECT img_controle, img_tipo, img_sequencia, img_empresa, img_imagem, img_data_modificacao";
                            break;
                        case "cad_esp":
                            select = " SELECT cde_controle, cde_sequencia, cde_sequencia_01, cde_campo01";
                            break;
                        default:
                            select = " ";
                            break;
                    }

                    // Executa o select da tabela solicitada
                    foiGravado = false;
                    // The callback runs on the main thread. Any failure there clears
                    // conexaoCorreta, and every branch sets foiGravado so the worker loop below
                    // can move on.
                    selectDatabase sd = new selectDatabase(CONEXAO_EXT, select, new selectDatabase.AsyncResposta() {
                        @Override
                        public void valorRetorno(ResultSet resultado) {
                            // A null result means the query was blank, had no connection, or
                            // failed. This is handled in the else branch.
                            if (resultado != null) {
                                try {
                                    // The rows are only walked when mydb.numeroItensTabela reports
                                    // more than zero for this table name. The local database is
                                    // opened and then closed in the finally block even if next()
                                    // throws.
                                    if(mydb.numeroItensTabela(nomeTabela) > 0) {
                                        SQLiteDatabase bancoDeDados = mydb.getReadableDatabase();
                                        try{
                                            while (resultado.next()){
                                                }
                                        } finally {
                                            bancoDeDados.close();
                                        }

                                        if (resultado.last()) {
                                            resultado.beforeFirst();

                                        }
                                    }
                                    // The result set and its statement are closed after
                                    // processing. This is skipped if an SQLException is thrown
                                    // first.
                                    resultado.getStatement().close();
                                    resultado.close();

                                } catch (SQLException throwables) {
                                    throwables.printStackTrace();
                                    conexaoCorreta = false;
                                }
                                
                                // Variavel que indica que o retorno do select foi processado
                                foiGravado = true;
                                
                            } else{
                                // The table name and the select text are logged together so the
                                // failing query can be identified, and the table is then reported
                                // as failed.
                                bf.logPsi("Há algum erro no select que retornou null <<<"+nomeTabela+"<<"+select+"<<");
                                conexaoCorreta = false;
                                foiGravado = true;
                            }
                        }
                    });
                    // The select helper also runs on the pool, so it is not queued behind this
                    // task.
                    sd.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                    // The next step waits until the callback has finished, successfully or not.
                    // Otherwise numeroInicial would advance before the block was handled.
                    while(!foiGravado){
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    // Indica que o select já foi realizado uma vez
                    numeroInicial = bf.somaPSi(numeroInicial,numeroRetorno);

                    // Verifica se ele deve fazer o select novamente
                    if(bf.valorMaiorIgualPSi(numeroRetorno,tamanhoSelect)){
                        // The loop ends here when the current bound has reached the table size.
                        // When the size is not above "10000", numeroRetorno equals tamanhoSelect,
                        // so a single pass ends the loop.
                        realizandoSelect = false;
                    }
                    
                }
            }
            
            return null;
        }
        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }
        @Override
        protected void onPostExecute(Void unused) {
            // Retorna informando que acabou a sincronização dessa tabela
            retorno.valorRetorno(conexaoCorreta);
        }


    }
    // AsyncTask que executa um select em uma conexão externa
    private static class selectDatabase extends AsyncTask<String,Void, ResultSet> {
        /**
         * The callback receives the ResultSet, or null when nothing was run or the query failed.
         */
        private final AsyncResposta retorno;
        /**
         * This is the connection passed in at construction. It may be null, in which case no query
         * runs.
         */
        private final Connection conn;
        private final String select;
        public selectDatabase(Connection conne, String select, AsyncResposta retorno){
            conn = conne;
            this.select = select;
            this.retorno = retorno;
        }
        public interface AsyncResposta{
            void valorRetorno(ResultSet resultado);
        }

        @Override
        protected ResultSet doInBackground(String... strings) {
            ResultSet rs = null;
            // A blank select, after trimming, returns null without touching the connection. For
            // example, the default " " from sincronizaTabela gives null.
            if(!select.trim().equals("")){
                try {
                    // With a null connection, rs stays null and null is delivered, just as for a
                    // failed query.
                    if(conn != null){
                        Statement st = conn.createStatement();
                        try {
                            // On success the Statement stays open, because closing it would also
                            // close the returned ResultSet.
                            rs = st.executeQuery(select);
                        } catch (SQLException e) {
                            // The Statement is closed only on failure, and then the exception is
                            // rethrown so the outer catch returns null.
                            st.close();
                            throw e;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }
            return rs;
        }

        @Override
        protected void onPostExecute(ResultSet resultSet) {
            // Delivered on the main thread. The receiver is responsible for closing the result
            // and its statement.
            retorno.valorRetorno(resultSet);
        }
    }
    // AsyncTask que retorna o tamanho de uma tabela em uma conexão externa
    private static class retornaTamanhoTabela extends AsyncTask<String,Void,Integer>{
        /**
         * This is invoked once with the count as a string. Any error yields "0".
         */
        private AsyncResposta retorno;
        /**
         * Set to 0 in onPreExecute, so a failed or empty count reports 0.
         */
        private int tamanhoTabela;
        /**
         * The handshake between the nested selectDatabase callback and this task's wait loop.
         */
        private boolean foiGRAVADO;
        private Connection conn;
        private String nomeTabela;
        private String whereTabela;

        retornaTamanhoTabela(Connection conne, String nomeTabela, String whereTabela, AsyncResposta retorno){
            conn = conne;
            this.nomeTabela = nomeTabela;
            this.whereTabela = whereTabela;
            this.retorno = retorno;
        }
        public interface AsyncResposta {
            void valorRetorno(String tamanhoTabela);
        }
        @Override
        protected void onPreExecute(){
            tamanhoTabela = 0;
        }
        @Override
        protected Integer doInBackground(String... strings) {
            foiGRAVADO=false;

            // For example, nomeTabela "cidade" with whereTabela "" gives "SELECT COUNT(*) from
            // cidade". With whereTabela " WHERE x", the filter follows after a space.
            String select = "SELECT COUNT(*) from " + nomeTabela + whereTabela;
            // Executa o select para pegar o valor do tamanho da tabela
            selectDatabase sd = new selectDatabase(conn, select, new selectDatabase.AsyncResposta() {
                @Override
                public void valorRetorno(ResultSet resultado) {
                    // A null result, meaning a failed or blank query, reports size 0 and still
                    // releases the wait.
                    if(resultado == null){
                        tamanhoTabela = 0;
                        foiGRAVADO=true;
                        Log.e("TamanhoNULL", "Erro no Select de tamanho", null);
                    } else {
                        try {
                            // Verifica se o select retornou alguma linha
                            if (resultado.next()) {
                                // Guarda o tamanho da tabela que vai ser exportada
                                tamanhoTabela = resultado.getInt(1);
                            }
                            // Fecha o resultado
                            resultado.getStatement().close();
                            // The statement and result are closed here because selectDatabase
                            // leaves both open on success.
                            resultado.close();
                            foiGRAVADO=true;
                        } catch (SQLException throwables) {
                            throwables.printStackTrace();
                            // The flag is set even on error, so the wait loop below cannot hang.
                            // tamanhoTabela keeps whatever value it had already reached.
                            foiGRAVADO=true;
                        }
                    }
                }
            });
            // The nested select runs on the pool, because this task is itself still occupying a
            // worker.
            sd.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            // This polls every 100 ms until the count callback has run on the main thread.
            while(!foiGRAVADO){
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return tamanhoTabela;
        }

        @Override
        protected void onPostExecute(Integer integer){
            // The Integer is turned into a decimal string, so 42 is reported as "42", to match the
            // string-based size handling in sincronizaTabela.
            retorno.valorRetorno(integer + "");
        }
    }
    // AsyncTask para criação da conexão externa com o banco de dados do server
    private static class criaConexaoExterna extends AsyncTask<Void,Void,Boolean> {

        /**
         * This is called on the main thread with true only when getConnection returned a non-null
         * connection.
         */
        private final AsyncRespostaExt retorno;
        private DbHelper mydb;
        private final WeakReference<Context> activityReference;

        public interface AsyncRespostaExt{
            void valorRetorno(boolean criouConexaoExt);
        }
        public criaConexaoExterna(Context context,AsyncRespostaExt retorno){
            activityReference = new WeakReference<>(context);
            this.retorno = retorno;
        }

        @Override
        protected Boolean doInBackground(Void... voids){

            // Indica se houve erro ou não... o erro que normalmente pode ocorrir é falta de internet e nnao consegue acesar o server
            boolean conexaoCriada = false;
            // Checa primeiro a internet para não ficar procurando por aí
            boolean temInternet = false;
            // Makes a TCP connect to the address and port of the settings testeInternetIp and
            // testeInternetPorta with a 1500 ms timeout. If that fails, no connection is attempted
            // and the task returns false.
            try {
                // The socket is used only as a reachability probe and is closed right after it
                // connects.
                Socket sock = new Socket();
                // Both host and port come from string resources. The port is parsed with
                // Integer.parseInt, so a non-numeric resource would throw NumberFormatException,
                // which this catch of IOException does not handle.
                SocketAddress sockaddr = new InetSocketAddress(activityReference.get().getString(R.string.testeInternetIp), Integer.parseInt(activityReference.get().getString(R.string.testeInternetPorta)));
                sock.connect(sockaddr, 1500);
                sock.close();
                temInternet = true;
            } catch (IOException e) {
                // Sem internet: a conexão não é criada
            }
            if(temInternet) {
                // The JDBC URL, user and password are read from the local database through
                // DbHelper.
                mydb = DbHelper.getInstance(activityReference.get());
                String conexaoInicial = mydb.getConexao();
                String usuario = mydb.getUsuario();
                String senha = mydb.getSenha();

                // Cria conexão inicial com o server
                try {
                    // The MySQL JDBC driver is loaded by name so DriverManager can resolve the
                    // URL. If it cannot be loaded, the exception is caught and false is returned.
                    Class.forName("com.mysql.jdbc.Driver");
                    // The new connection is written straight into the static field, where every
                    // other task reads it. If getConnection throws, any earlier value is kept.
                    CONEXAO_EXT = DriverManager.getConnection(conexaoInicial, usuario, senha);
                    if (CONEXAO_EXT != null) {
                        conexaoCriada = true;
                    }

                } catch (Exception e) {e.printStackTrace();}
            }

            return conexaoCriada;
        }
        @Override
        protected void onPostExecute(Boolean aBoolean){
            retorno.valorRetorno(aBoolean);
        }

    }
    // ------------------------------------------------------ Bloqueia o toque e a rotação da tela durante a sincronização
    private void trancaTelaV5(){
        // While this flag is set, the window receives no touch events, so no buttons can be
        // pressed during the sync.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        // Trava a rotação da activity
        int rotation = getWindowManager().getDefaultDisplay().getRotation();
        // The current display rotation is pinned to the matching fixed orientation, so rotating
        // the device cannot recreate the activity mid-sync. ROTATION_90 maps to LANDSCAPE, and
        // ROTATION_270 maps to REVERSE_LANDSCAPE.
        switch (rotation){
            case Surface.ROTATION_0:{ //portrait
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            }
            case Surface.ROTATION_180:{ //invert portrait
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                break;
            }
            case Surface.ROTATION_270:{ //right landscape
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                break;
            }
            case Surface.ROTATION_90:{ //left landscape
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            }
        }
    }
    /**
     * Undoes trancaTelaV5. It is called from the sync task's onPostExecute only when the activity
     * still exists.
     */
    public void destrancaTelaV5(){
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        // UNSPECIFIED hands orientation control back to the system and sensor after the sync.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }
}
