/*
 * Runs one synchronisation of the device database against the client's remote MySQL base, from a
 * screen that refuses to close while it runs. A tap first checks internet and then the device's
 * registration on the central server, and only then executes the single SincronizacaoPSiV4 task
 * built in onCreate. The task works strictly in sequence: each step starts a helper task on the
 * thread pool, and espera polls the volatile foiGravado until that helper's callback sets it.
 * Those callbacks also hand tamanhoTabela, resposta and selectsDocumentos back to the background
 * thread. When the task ends, onPostExecute unlocks the screen and reports success or failure.
 */
package com.mobile.psi.psipedidos3.bancoDeDados;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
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

import java.lang.ref.WeakReference;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

// Sincronização PsiPedidos V4: cadastro do aparelho, tabelas da base do cliente, HTML por FTP e data da sincronização
public class SincronizacaoV4 extends AppCompatActivity {

    BancoDeFuncoes bf = new BancoDeFuncoes();
    // Uma AsyncTask roda uma vez só: cada tela faz uma sincronização
    SincronizacaoPSiV4 asynctaskSincronizacao = null;

    /**
     * Status panel whose background becomes the azul_claro drawable once internet is found, and
     * the azul_vermelho one when internet is missing or the sync fails.
     */
    private LinearLayout layoutStatus = null;
    private Button sincronizacaoImagens;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Mesma tela da sincronização V5
        setContentView(R.layout.activity_sincronizacao_v5);
        layoutStatus = findViewById(R.id.linearLayoutSincv5);
        // The listener fields are set by field initialisers during construction, so they already
        // exist when onCreate wires them to the buttons.
        findViewById(R.id.botaoSincv5).setOnClickListener(BtnSincronizacao);
        sincronizacaoImagens = findViewById(R.id.botaoSincv5Imagem);
        sincronizacaoImagens.setOnClickListener(BtnSincronizacaoImagem);
        findViewById(R.id.botaoSincv5Voltar).setOnClickListener(BtnSincronizacaoVoltar);

        // SharedPrefe must be initialised before mostraBotaoImagens reads BANCOTEMIMAGEM from it.
        SharedPrefe.inicializaSharedPreferences(this);
        mostraBotaoImagens();

        // Created up front, before any tap, so testaSaidaSincronizacao can always read its status.
        asynctaskSincronizacao = new SincronizacaoPSiV4(this);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setTitle(getString(R.string.sincronizacaoTitulo));
        }
    }

    // O botão das imagens só aparece quando a base do cliente tem imagens de produtos
    private void mostraBotaoImagens() {
        sincronizacaoImagens.setVisibility(SharedPrefe.leituraBooleanSD("BANCOTEMIMAGEM", false) ? View.VISIBLE : View.GONE);
    }

    private final View.OnClickListener BtnSincronizacao = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            chamaSincronizacao();
        }
    };

    private final View.OnClickListener BtnSincronizacaoImagem = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Image sync is a separate screen; this one only decides whether its button is
            // visible.
            startActivity(new Intent(SincronizacaoV4.this, SincronizacaoImagem.class));
        }
    };

    private final View.OnClickListener BtnSincronizacaoVoltar = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Closes without the status check used by back and home; during a sync the window
            // ignores touches, so this button cannot be pressed then.
            finish();
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action-bar up arrow goes through the same running-task check as the back key.
        if (item.getItemId() == android.R.id.home) {
            testaSaidaSincronizacao();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        testaSaidaSincronizacao();
    }

    // Enquanto a sincronização roda a tela não fecha
    private void testaSaidaSincronizacao() {
        // Only RUNNING blocks leaving; a PENDING task (no tap yet) and a FINISHED one both let the
        // screen close.
        if (asynctaskSincronizacao.getStatus().equals(AsyncTask.Status.RUNNING)) {
            bf.montaAlertDialogBasico(SincronizacaoV4.this, "A sincronização não pode ser parada.");
        } else {
            // The superclass back handling is called directly, because this class's own
            // onBackPressed would come straight back here.
            super.onBackPressed();
        }
    }

    // Internet, depois o cadastro do aparelho no servidor central; só um aparelho cadastrado sincroniza
    private void chamaSincronizacao() {
        new BancoDeFuncoes.verificaInternet(SincronizacaoV4.this, new BancoDeFuncoes.verificaInternet.Consumer() {
            @Override
            public void accept(Boolean internet) {
                // The registration check runs only when internet is available; otherwise the panel
                // turns red and nothing starts.
                if (internet) {
                    layoutStatus.setBackgroundResource(R.drawable.layout_azul_claro_background);
                    new SincronizacaoFuncoes.atualizaUsuarioDatabase(SincronizacaoV4.this, new SincronizacaoFuncoes.atualizaUsuarioDatabase.AsyncResposta() {
                        @Override
                        public void valorRetorno(boolean podeContinuar, String observacao) {
                            if (podeContinuar) {
                                // Executing an AsyncTask that is no longer PENDING throws
                                // IllegalStateException, so a second successful tap after the
                                // first sync does nothing.
                                if (asynctaskSincronizacao.getStatus().equals(AsyncTask.Status.PENDING)) {
                                    asynctaskSincronizacao.execute();
                                }
                            } else {
                                // An unregistered device is sent to Login instead of
                                // synchronising.
                                bf.mostraToast(SincronizacaoV4.this, "Você não está cadastrado. \n Favor informar esse número", Toast.LENGTH_SHORT);
                                startActivity(new Intent(SincronizacaoV4.this, Login.class));
                            }
                        }
                    }).execute();
                } else {
                    layoutStatus.setBackgroundResource(R.drawable.layout_azul_vermelho_background);
                    bf.mostraToast(SincronizacaoV4.this, "Internet necessária para sincronização.", Toast.LENGTH_SHORT);
                }
            }
        });
    }

    // Sem toques nem rotação durante a sincronização
    private void trancaTela() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        // A rotation normally recreates the activity; locking the orientation keeps the instance
        // that the task refers to in place for the whole run.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
    }

    /**
     * Undoes trancaTela on the main thread and reports the task's boolean result; a failure also
     * turns the status panel red.
     */
    private void destrancaTela(boolean sincronizou) {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        if (sincronizou) {
            bf.mostraToast(this, "Sincronização concluída.", Toast.LENGTH_SHORT);
        } else {
            layoutStatus.setBackgroundResource(R.drawable.layout_azul_vermelho_background);
            bf.mostraToast(this, "Problemas na sincronização.", Toast.LENGTH_SHORT);
        }
        // The task rewrites BANCOTEMIMAGEM, so the image button's visibility is re-read after
        // every run.
        mostraBotaoImagens();
    }

    /**
     * Static nested task that holds the activity only through a WeakReference. Every remote step
     * is a helper task whose callback arrives on the main thread, and this class chains those
     * steps one after another by blocking in espera.
     */
    private static class SincronizacaoPSiV4 extends AsyncTask<Void, String, Boolean> {

        // Tabelas que gravaDatabaseConnectionPSi atualiza pelo campo controle. As que têm coluna de data, depois
        // da primeira sincronização, trazem só as linhas movimentadas desde a última atualização da base.
        private static final String[][] TABELAS_CONTROLE = {
                {"usu_diverso", "Usd_tipo, Usd_codigo, Usd_sequencia, Usd_int_01, Usd_int_02, Usd_chr_01, Usd_chr_02, usd_dec_01, usd_dec_02, usd_dec_03, usd_data_movimento, usd_dta_01", ""},
                {"cidade", "Cid_controle, Cid_nome, Cid_cd_pais, cid_data_movimento, Cid_cd_estado", "cid_data_movimento"},
                {"cadastro", "Cds_controle, Cds_nome, Cds_fantasia, Cds_endereco, Cds_bairro, Cds_cd_cidade, Cds_cep, Cds_documento1, Cds_documento2, Cds_documento3, cds_campo, Cds_industria, cds_tabela_valor, Cds_fone1, Cds_fone2, Cds_cd_colaborador, Cds_tipo, cds_data_movimento, cds_email, Cds_cd_atividade", "cds_data_movimento"},
                {"subdivisao_produto", "sdp_estruturado, sdp_descricao, sdp_indicador, sdp_margem, sdp_desconto, sdp_tp_cadastro, sdp_inventario, sdp_data_movimento, sdp_campo, sdp_tipo_desconto, sdp_cores", "sdp_data_movimento"},
                {"produto", "Prd_controle, Prd_estruturado, Prd_descricao, Prd_tp_imposto, Prd_alternativo, Prd_unidade, prd_tipo, prd_class_fiscal, prd_peso_liquido, prd_peso_bruto, prd_inativo, prd_fora_linha, prd_data_movimento, prd_class_fiscal_ex, prd_cd_combinacao01, prd_cd_combinacao02, prd_combinacao03, prd_desconto_limite, prd_tipo_desconto, prd_campo, prd_cd_marca", "prd_data_movimento"},
                {"controle_imposto", "ctr_tp_imposto, ctr_cd_pais, ctr_cd_estado, ctr_tp_contrib, ctr_cd_operacao, ctr_controle, ctr_base_icm, ctr_icm, ctr_ipi, ctr_subst_trib, ctr_destino, ctr_pis, ctr_cofins, ctr_base_issqn, ctr_issqn, ctr_cfop, ctr_sit_trib, ctr_ipi_base_icm, ctr_importacao, ctr_icm_fcp, ctr_base_icm_st, ctr_base_pis_cof", ""},
                {"condicao", "cnd_controle, cnd_descricao, cnd_prazo01, cnd_prazo02, cnd_prazo03, cnd_prazo04, cnd_prazo05, cnd_prazo06, cnd_prazo07, cnd_prazo08, cnd_prazo09, cnd_prazo10, cnd_prazo11, cnd_prazo12, cnd_prazo13, cnd_destaque, cnd_prazo14, cnd_prazo15, cnd_prazo16, cnd_prazo17, cnd_prazo18, cnd_prazo19, cnd_prazo20, cnd_prazo21, cnd_prazo22, cnd_prazo23, cnd_prazo24, cnd_cd_cnj_mct, cnd_uso, cnd_conferencia, cnd_tp_saldo, cnd_desconto, cnd_coeficiente, cnd_data_movimento, cnd_data_inicial, cnd_pda, cnd_dia_fixo, cnd_proibe_desconto, cnd_dsc_maximo, cnd_acr_financeiro, cnd_frente_caixa", "cnd_data_movimento"},
                {"operacao", "opr_controle, opr_modelo_fiscal, opr_tipo_registro, opr_descricao", ""}
        };
        // Tabelas sem campo controle: apagadas e copiadas inteiras
        private static final String[][] TABELAS_COMPLETAS = {
                {"colaborador", "Clb_controle, Clb_cd_empresa, Clb_nome"},
                {"produto_valor", "prv_cd_produto, prv_data, prv_tipo, prv_valor, prv_sequencia"},
                {"combinacao_produto", "cmp_controle, cmp_sequencia, cmp_seq_apr, cmp_codigo, cmp_descricao, cmp_inativo, cmp_posicao, cmp_codigo2, cmp_tip_filtro, cmp_referencia"},
                {"estoque_externo", "ese_cd_produto, ese_estoque, ese_saldo, ese_cd_empresa, ese_sq_combinacao, ese_combinacao03, ese_requisicao"},
                {"ncm_resumo", "ncm_codigo, ncm_excecao, ncm_ipi"},
                {"conjunto", "cnj_controle, cnj_tipo, cnj_cd_controle"},
                {"meio_controle", "Mct_controle, Mct_descricao, Mct_uso, Mct_financeiro, Mct_pagamento, Mct_imp_bloqueto, mct_cd_banco, mct_conta_contabil, mct_ctr_recibo, mct_pda, mct_decimais, mct_arredondamento, mct_conta_negociacao, mct_liberacoes, mct_meio_recebimento, mct_coeficiente, mct_zerar_comissao"},
                {"documentos_vencimento", "dcv_cd_empresa, dcv_controle, dcv_cd_cadastro, dcv_sequencia, dcv_data_vencimento, dcv_situacao, dcv_saldo"},
                {"requisicoes_flex", "rqf_cd_empresa, rqf_cd_colaborador, rqf_cd_cadastro, rqf_cd_produto, rqf_requisicao, rqf_data, rqf_valor"},
                {"promocao", "prm_controle, prm_descricao, prm_data_inicial, prm_data_final"},
                {"promocao_cadastro", "prc_controle, prc_cd_cadastro"},
                {"promocao_produto", "prp_controle, prp_cd_produto, prp_quantidade, prp_valor"},
                {"cad_esp", "cde_controle, cde_sequencia, cde_sequencia_01, cde_campo01"}
        };
        /**
         * Columns copied for documentos_mestre when a year's documents are refreshed;
         * DOCUMENTOS_PRODUTO does the same for documentos_produto.
         */
        private static final String DOCUMENTOS_MESTRE = "dcm_cd_empresa, dcm_controle, dcm_cd_cadastro, dcm_data_registro, dcm_documento, dcm_cd_operacao, dcm_cd_condicao, dcm_cd_meio_controle, dcm_cd_colaborador, dcm_valor";
        private static final String DOCUMENTOS_PRODUTO = "dcp_cd_empresa, dcp_controle, dcp_cd_produto, dcp_quantidade, dcp_vlr_produto, dcp_vlr_imposto, dcp_sq_combinacao, dcp_combinacao03, dcp_vlr_adicional";

        /**
         * A weak reference, so the running task does not keep a closed screen alive; every use
         * reads it again.
         */
        private final WeakReference<SincronizacaoV4> activityReference;
        private final BancoDeFuncoes bf = new BancoDeFuncoes();
        /**
         * Handshake flag. It is cleared before each helper task starts, set by that helper's
         * callback on the main thread, and polled by espera on the background thread. Volatile
         * makes the callback's write visible to the polling thread.
         */
        private volatile boolean foiGravado;
        /**
         * Row count last delivered to contaTabela's callback; it is read only after espera
         * returns.
         */
        private int tamanhoTabela;
        /**
         * Shared answer slot that holds the WHERE clause from retornaControlesDesatualizados in
         * sincronizaDocumentos, and later the date from dataAtualInternet.
         */
        private String resposta;
        /**
         * Filled by selectDocumentosMestreExterna. For each year i from 0 to 2, index i supplies
         * the aggregate columns of the remote query and index i+3 the second argument of
         * retornaControlesDesatualizados, so six entries are read.
         */
        private ArrayList<String> selectsDocumentos;

        SincronizacaoPSiV4(SincronizacaoV4 context) {
            activityReference = new WeakReference<>(context);
        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before doInBackground, so the screen is locked before any
            // remote work starts.
            activityReference.get().trancaTela();
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            // The activity itself serves as the Context for DbHelper, SharedPrefe and the helper
            // tasks.
            final Context context = activityReference.get();
            DbHelper mydb = DbHelper.getInstance(context);
            // Vazia na primeira sincronização: as tabelas vêm inteiras
            String dataAtualizacao = bf.montaData(mydb.ultimaSincronizacaoData());
            Connection conexao = null;
            try {
                // Loads the MySQL JDBC driver class so DriverManager can resolve the connection
                // string that DbHelper returns.
                Class.forName("com.mysql.jdbc.Driver");
                conexao = DriverManager.getConnection(mydb.getConexao(), mydb.getUsuario(), mydb.getSenha());
                for (String[] tabela : TABELAS_CONTROLE) {
                    // A table with a date column gets a filter of the form ' WHERE
                    // cid_data_movimento>=' followed by dataAtualizacao. Tables with an empty
                    // third entry, and every table on a first sync, are fetched whole.
                    String where = (tabela[2].equals("") || dataAtualizacao.equals("")) ? "" : " WHERE " + tabela[2] + ">=" + dataAtualizacao;
                    // Counted first so the subtitle shows the table name and size; the count
                    // itself is not used here.
                    contaTabela(conexao, tabela[0], where);
                    // The flag is reset before the helper starts, so espera waits for this table's
                    // callback and not a previous one.
                    foiGravado = false;
                    new SincronizacaoFuncoes.gravaDatabaseConnectionPSi(conexao, context, new SincronizacaoFuncoes.gravaDatabaseConnectionPSi.AsyncResposta() {
                        @Override
                        public void valorRetorno(boolean status) {
                            foiGravado = true;
                        }
                    }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, tabela[0], "SELECT " + tabela[1] + " FROM " + tabela[0] + where, "");
                    // Blocks until gravaDatabaseConnectionPSi reports back, so the tables are
                    // written one at a time, in array order.
                    espera();
                }
                // Each full table is counted, emptied locally, then copied whole, so rows deleted
                // remotely also disappear from the device.
                for (String[] tabela : TABELAS_COMPLETAS) {
                    contaTabela(conexao, tabela[0], "");
                    mydb.limpaTabela(tabela[0]);
                    copiaTabela(conexao, mydb, tabela[0], "SELECT " + tabela[1] + " FROM " + tabela[0]);
                }
                // Runs after all the tables above, using the same open connection.
                sincronizaDocumentos(conexao, context, mydb);

                // Valores da base do cliente que as telas de pedido leem
                SharedPrefe.inicializaSharedPreferences(context);
                // FRETE_CONTROLE holds the control of one product whose alternative code is FRETE.
                SharedPrefe.atualizaStringSD("FRETE_CONTROLE", listaRemota(conexao, "SELECT prd_controle FROM produto WHERE prd_alternativo = 'FRETE' LIMIT 1"));
                // Minimum-order values are read only when the device's pedido-minimo id is above
                // 0; otherwise the setting is stored as an empty string.
                SharedPrefe.atualizaStringSD("TIPO_PEDIDO_MINIMO_", bf.valorMaiorPSi(mydb.getIdPedidoMinimo(), "0")
                        ? listaRemota(conexao, "SELECT CAST(usd_dec_02 AS DECIMAL(40,0)) FROM usu_diverso WHERE usd_tipo = '100810' AND usd_dec_02 > 0 AND usd_dec_03 >= 1000000000") : "");
                // True when at least one condition is both in use and flagged for PDA, because the
                // query then returns a control.
                SharedPrefe.atualizaBooleanSD("CND_PDA_ATIVA", !listaRemota(conexao, "SELECT cnd_controle FROM condicao WHERE cnd_uso = 'S' AND cnd_pda = 'S' LIMIT 1").equals(""));
                // A comma-separated list of the operation controls whose registration type is S.
                SharedPrefe.atualizaStringSD("LISTA_CONJUNTOS_VENDASA_", listaRemota(conexao, "SELECT opr_controle FROM operacao WHERE opr_tipo_registro = 'S'"));
                // Counts product images in the remote imagem table; this also publishes progress,
                // and the result drives the image button on the screen.
                SharedPrefe.atualizaBooleanSD("BANCOTEMIMAGEM", contaTabela(conexao, "imagem", " WHERE img_tipo = 'PRD' ") > 0);
                // The finally block closes the connection again; JDBC defines closing an already
                // closed connection as having no effect.
                conexao.close();
            } catch (Exception ex) {
                ex.printStackTrace();
                // Any failure in the database phase returns false at once. The FTP,
                // post-processing and date steps are skipped, so no sync date is recorded.
                return false;
            } finally {
                if (conexao != null) {
                    try {
                        conexao.close();
                    } catch (SQLException ex) {
                        ex.printStackTrace();
                    }
                }
            }

            // Documentos HTML do colaborador, por FTP, para psi_html
            publishProgress("psi_html", "");
            // Reset for the FTP helper; its boolean result is not read, so espera only waits for
            // it to finish.
            foiGravado = false;
            new SincronizacaoFuncoes.conectaFtpGravaHtml(context, new SincronizacaoFuncoes.conectaFtpGravaHtml.AsyncResposta() {
                @Override
                public void valorRetorno(boolean resposta) {
                    foiGravado = true;
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            espera();

            // Local clean-up and derived data, run only after every table, document and HTML step
            // above has finished.
            mydb.inativandoProdutos();
            mydb.montaOrdenacaoCombinacao();
            mydb.limpaValoresFlex();
            mydb.gravaValoresUsuDiversoFlex();
            mydb.arrumaRequisicoesNaoEnviadasAntigas();

            // A data registrada libera o menu principal
            foiGravado = false;
            // The date comes from a helper task rather than the device clock and is passed back
            // through resposta.
            new SincronizacaoFuncoes.dataAtualInternet(new SincronizacaoFuncoes.dataAtualInternet.AsyncResposta() {
                @Override
                public void valorRetorno(String data) {
                    resposta = data;
                    foiGravado = true;
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            espera();
            // resposta now holds the date delivered by dataAtualInternet, stored together with the
            // device's current time.
            mydb.sincronizacaoRegistro(resposta, bf.horaAtual());
            return true;
        }

        // Compara por cliente as somas mensais dos três últimos anos e copia de novo só os documentos que mudaram
        private void sincronizaDocumentos(Connection conexao, Context context, DbHelper mydb) throws SQLException {
            // The per-year column lists must arrive before the loop, because every iteration
            // indexes into selectsDocumentos.
            foiGravado = false;
            new SincronizacaoFuncoes.selectDocumentosMestreExterna(context, new SincronizacaoFuncoes.selectDocumentosMestreExterna.AsyncResposta() {
                @Override
                public void valorRetorno(ArrayList<String> selects) {
                    selectsDocumentos = selects;
                    foiGravado = true;
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            espera();
            // Starts two years back: for a current year Y, the loop covers Y-2, Y-1 and Y. This
            // relies on dataAtual starting with the four-digit year.
            String ano = bf.subtracaoPSi(bf.dataAtual().substring(0, 4), "2");
            for (int i = 0; i <= 2; i++) {
                // The subtitle shows documentos_mestre and the year being compared.
                publishProgress("documentos_mestre", ano);
                foiGravado = false;
                // The remote query sums each client's documents for one year, grouped by
                // dcm_cd_cadastro. The helper compares those sums and answers with a WHERE clause
                // for the documents that differ, or an empty string.
                new SincronizacaoFuncoes.retornaControlesDesatualizados(conexao, context, new SincronizacaoFuncoes.retornaControlesDesatualizados.AsyncResposta() {
                    @Override
                    public void valorRetorno(String whereDocumentos) {
                        resposta = whereDocumentos;
                        foiGravado = true;
                    }
                }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                        "SELECT dcm_cd_cadastro, " + selectsDocumentos.get(i) + " FROM documentos_mestre WHERE dcm_data_registro BETWEEN ('" + ano + "-01-01') AND ('" + ano + "-12-31') GROUP BY dcm_cd_cadastro",
                        selectsDocumentos.get(i + 3), ano);
                espera();
                // An empty answer means no client's sums differed for that year, and nothing is
                // touched.
                if (!resposta.equals("")) {
                    // O mesmo recorte é apagado no aparelho e copiado de novo
                    String condicao = resposta.trim().substring(6);
                    String documentos = "SELECT dcm_controle FROM documentos_mestre WHERE " + condicao;
                    // Products are deleted first because their filter selects controls from the
                    // local documentos_mestre; removing the masters first would leave that
                    // subquery empty.
                    mydb.deletePSi("documentos_produto", new String[]{"dcp_controle IN (" + documentos + ")"});
                    mydb.deletePSi("documentos_mestre", new String[]{condicao});
                    // The same condition selects the remote masters, so exactly the deleted slice
                    // is copied back.
                    copiaTabela(conexao, mydb, "documentos_mestre", "SELECT " + DOCUMENTOS_MESTRE + " FROM documentos_mestre" + resposta);
                    // Here the subquery runs on the remote server, against the remote
                    // documentos_mestre.
                    copiaTabela(conexao, mydb, "documentos_produto", "SELECT " + DOCUMENTOS_PRODUTO + " FROM documentos_produto WHERE dcp_controle IN (" + documentos + ")");
                    mydb.montaOrdenacaoEspecial(documentos);
                }
                // Moves on to the next year; the loop runs exactly three times.
                ano = bf.somaPSi(ano, "1");
            }
        }

        // Conta as linhas da tabela na base do cliente e mostra o andamento
        private int contaTabela(Connection conexao, final String tabela, String where) {
            // Progress is published inside the callback, once the count is known, and the count
            // then comes back through tamanhoTabela.
            foiGravado = false;
            new SincronizacaoFuncoes.retornaTamanhoConnectionPSi(conexao, new SincronizacaoFuncoes.retornaTamanhoConnectionPSi.AsyncResposta() {
                @Override
                public void valorRetorno(Integer tamanho) {
                    tamanhoTabela = tamanho;
                    publishProgress(tabela, String.valueOf(tamanho));
                    foiGravado = true;
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, tabela, where);
            espera();
            return tamanhoTabela;
        }

        private void copiaTabela(Connection conexao, DbHelper mydb, String tabela, String select) throws SQLException {
            // Closing the Statement in finally also closes its ResultSet when
            // gravaDadosSincronizacao throws, as JDBC specifies.
            Statement comando = conexao.createStatement();
            try {
                ResultSet resultado = comando.executeQuery(select);
                mydb.gravaDadosSincronizacao(tabela, resultado);
                resultado.close();
            } finally {
                comando.close();
            }
        }

        // A primeira coluna das linhas do select, separada por vírgulas
        private String listaRemota(Connection conexao, String select) throws SQLException {
            ArrayList<String> valores = new ArrayList<>();
            Statement comando = conexao.createStatement();
            try {
                ResultSet resultado = comando.executeQuery(select);
                while (resultado.next()) {
                    // Only the first column is kept, trimmed of padding.
                    valores.add(resultado.getString(1).trim());
                }
                resultado.close();
            } finally {
                comando.close();
            }
            // The values are joined with commas, for example "12,15,40".
            return bf.adicionaPalavraSemEspaco(",", valores);
        }

        // As respostas das tarefas chegam na thread principal
        private void espera() {
            // Polls every 50 ms. The helpers' callbacks are delivered on the main thread, so this
            // loop must run off it: on the main thread those callbacks could never run and set the
            // flag. An interruption is only logged, and polling goes on.
            while (!foiGravado) {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
            }
        }

        @Override
        protected void onProgressUpdate(String... valores) {
            // The activity may already be gone, in which case the progress text is dropped.
            SincronizacaoV4 activity = activityReference.get();
            ActionBar ab = activity == null ? null : activity.getSupportActionBar();
            if (ab != null) {
                // The subtitle reads as the table name and its row count, or documentos_mestre and
                // a year.
                ab.setSubtitle(valores[0] + " " + valores[1]);
            }
        }

        @Override
        protected void onPostExecute(Boolean sincronizou) {
            // The screen is unlocked only if the activity still exists and is not finishing;
            // otherwise the result is discarded.
            if (activityReference.get() != null && !activityReference.get().isFinishing()) {
                activityReference.get().destrancaTela(sincronizou);
            }
        }
    }
}
