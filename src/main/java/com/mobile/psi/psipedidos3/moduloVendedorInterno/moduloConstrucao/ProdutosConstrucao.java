/*
 * Shows the products of one construction request in a RecyclerView, each with the latest
 * production stage it has reached, and lets the user undo that stage record after typing a daily
 * password. onCreate reads the request number from the intent, binds the adapter to the static
 * LISTA_PRODUTOS and calls carregaProdutos. carregaProdutos starts the nested AsyncTask, which
 * loads the request's items. For each item it then queries the product name, the configured stage
 * list and the stage messages, and publishes one finished item at a time into the shared list on
 * the UI thread. A successful delete or update of a stage message calls carregaProdutos again, so
 * the list is rebuilt from scratch, and back navigation cancels a running load before leaving.
 */
package com.mobile.psi.psipedidos3.moduloVendedorInterno.moduloConstrucao;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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

public class ProdutosConstrucao extends AppCompatActivity {

    /**
     * Static so the static nested task can reach it, and recreated in every onCreate. It is the
     * same list object the adapter renders, so it is only changed on the UI thread, each change
     * followed by an adapter notification.
     */
    private static List<PrdConPOJO> LISTA_PRODUTOS;
    private ProdutosConstrucaoAdapter adapter;

    BancoDeFuncoes bf = new BancoDeFuncoes();
    /**
     * Both come from the launching intent. controleConstrucao is the request number used in every
     * query and in the title.
     */
    private String controleUsuario, controleConstrucao;
    /**
     * Exit date of the last clicked card with '/' and ':' stripped. The dialog's delete button
     * reads it later to choose between deleting the stage row and clearing only its exit.
     */
    private String dataSaida;

    /**
     * Latest load task, assigned in carregaProdutos and replaced on every reload.
     * onSuperBackPressed reads its status.
     */
    private carregaProdutosConstrucaoPSi asynctaskProdutos = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_produtos_construcao);

        /* RECUPERA INTENT */
        controleConstrucao = Objects.requireNonNull(getIntent().getExtras()).getString("CONSTRUCAO_CONTROLE");
        // requireNonNull makes the activity fail fast if it is started without extras. The second
        // key is looked up through a string resource and trimmed.
        controleUsuario = Objects.requireNonNull(getIntent().getExtras()).getString(getString((R.string.iden_usuarioControle)).trim());

        /* ARRAY LISTA */
        LISTA_PRODUTOS = new ArrayList<>();

        /* RECYCLERVIEW */
        RecyclerView recyclerView = findViewById(R.id.produtosConstrucao_recyclerview);
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // The callback gets the adapter position and reads the item straight from LISTA_PRODUTOS,
        // so the position must match the list as it is at click time.
        adapter = new ProdutosConstrucaoAdapter(this, LISTA_PRODUTOS, new ProdutosConstrucaoAdapter.MyAdapterListenerPrdCon() {
            @Override
            public void cliqueCardview(View v, final int position) {
                /* SE CLICOU EM ETAPAS JA LIBERADAS */
                if (!LISTA_PRODUTOS.get(position).getmEtapaDescricao().equals("")) {
                    // Computed once per click and captured by both listeners below, so the field
                    // and the button compare against the same value.
                    String senhaDiaria = bf.calculaSenhaDiaria();

                    String mensagem;
                    dataSaida = LISTA_PRODUTOS.get(position).getmEtapaSaida();
                    // Example: an exit of "  /  /       :  " (the shape the update below writes)
                    // becomes only spaces, trims to "" and is treated as having no exit.
                    dataSaida = dataSaida.replace("/","");
                    dataSaida = dataSaida.replace(":","");
                    if (dataSaida.trim().equalsIgnoreCase("")) {
                        mensagem = "Deseja deletar a entrada da etapa <b>"+LISTA_PRODUTOS.get(position).getmEtapaDescricao()+"</b>  do produto <b>"+LISTA_PRODUTOS.get(position).getmNomeProduto()+"</b> com data de entrada em <b>"+LISTA_PRODUTOS.get(position).getmEtapaEntrada()+"</b> ";
                    } else {
                        mensagem = "Deseja deletar a saída da etapa <b>"+LISTA_PRODUTOS.get(position).getmEtapaDescricao()+"</b>  do produto <b>"+LISTA_PRODUTOS.get(position).getmNomeProduto()+"</b> com data de entrada em <b>"+LISTA_PRODUTOS.get(position).getmEtapaEntrada()+"</b> e data de saída <b>"+LISTA_PRODUTOS.get(position).getmEtapaSaida()+"</b>";
                    }
                    AlertDialog.Builder builder;
                    builder = new AlertDialog.Builder(ProdutosConstrucao.this);
                    View customLayout = LayoutInflater.from(ProdutosConstrucao.this).inflate(R.layout.alertbuilder_deleta_etapa, null);
                    TextView textoEtapa = customLayout.findViewById(R.id.alertDeletaEtapa_texto);
                    textoEtapa.setText(mensagem);
                    // Html.fromHtml renders the <b> tags in the message, so the stage, product and
                    // dates show in bold.
                    textoEtapa.setText(Html.fromHtml(mensagem));
                    final TextView senhaLiberacao = customLayout.findViewById(R.id.alertDeletaEtapa_senha);
                    final TextView botaoDelete = customLayout.findViewById(R.id.alertDeletaEtapa_botaoDelete);
                    builder.setView(customLayout).setCancelable(true);
                    final AlertDialog alert = builder.create();
                    // A transparent window background lets the custom layout's own rounded
                    // background show through.
                    Objects.requireNonNull(alert.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    alert.show();

                    senhaLiberacao.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                        }
                        @Override
                        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                        }
                        @Override
                        public void afterTextChanged(Editable editable) {
                            // The background swap is only visual feedback; onClick does its own
                            // check before anything runs. Emptying the field skips both branches,
                            // so the last background stays.
                            if (editable.length() > 0) {
                                if (!editable.toString().trim().equals("")) {
                                    if (senhaLiberacao.getText().toString().equals(senhaDiaria)) {
                                        botaoDelete.setBackground(ContextCompat.getDrawable(ProdutosConstrucao.this, R.drawable.botao_bordas_redondas_cinza_botao));
                                    } else {
                                        botaoDelete.setBackground(ContextCompat.getDrawable(ProdutosConstrucao.this, R.drawable.botao_bordas_redondas_cinza_escuro));
                                    }
                                }
                            }
                        }
                    });
                    botaoDelete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Exact, untrimmed comparison, so extra spaces count as a wrong
                            // password.
                            if (senhaLiberacao.getText().toString().equals(senhaDiaria)) {
                                String delete;
                                ArrayList<String> valores = new ArrayList<>();
                                // No exit recorded: remove the whole stage message, undoing the
                                // product's entry into that stage.
                                if (dataSaida.trim().equalsIgnoreCase("")) {
                                    // The row is picked by stage code, origin 'CON', item sequence
                                    // and request control of the clicked item. LIMIT 1 keeps the
                                    // statement to a single row.
                                    delete = " DELETE FROM 's_database_empresa'.mensagem_ctr "
                                            + " WHERE msg_tipo ="+LISTA_PRODUTOS.get(position).getmEtapaControle()
                                            + " AND msg_origem = 'CON' "
                                            + " AND msg_sequencia = "+LISTA_PRODUTOS.get(position).getmSequencia()
                                            + " AND msg_controle = "+LISTA_PRODUTOS.get(position).getmControleRequisicao()
                                            + " LIMIT 1 ";

                                    // Logs the statement text only, at error level with no
                                    // throwable; nothing is executed here.
                                    Log.e("DELETE", " DELETE 's_database_empresa'.mensagem_ctr "
                                            + " WHERE msg_tipo ="+LISTA_PRODUTOS.get(position).getmEtapaControle()
                                            + " AND msg_origem = 'CON' "
                                            + " AND msg_sequencia = "+LISTA_PRODUTOS.get(position).getmSequencia()
                                            + " AND msg_controle = "+LISTA_PRODUTOS.get(position).getmControleRequisicao()
                                            + " LIMIT 1 ", null);
                                    valores.add(delete);
                                } else {
                                    // Exit recorded: keep the entry and rewrite the message with a
                                    // blank exit, so the product goes back to being inside the
                                    // stage.
                                    String update;
                                    Log.e("UPDATE", "UPDATE", null);
                                    String usuarioInical =  LISTA_PRODUTOS.get(position).getmClbControleEntrada();
                                    usuarioInical = "         "+usuarioInical;
                                    // Right-aligns the entry collaborator code in 5 characters.
                                    // Example: "12" becomes 9 spaces + "12" (11 chars), and the
                                    // last five give "   12". A longer code keeps only its last
                                    // five characters.
                                    usuarioInical = usuarioInical.substring(usuarioInical.length() - 5);
                                    // Rebuilds the fixed-width layout read in doInBackground.
                                    // Field(5) + space + entry value(16) fills positions 0–21, and
                                    // the suffix supplies exit collaborator "    0" at [23,28),
                                    // date "  /  /    " at [29,39) and time "  :  " at [40,45). A
                                    // later click then sees an empty exit.
                                    String novaMensagem = usuarioInical+" "+LISTA_PRODUTOS.get(position).getmEtapaEntrada()+"     0   /  /       :  ";
                                    update = " UPDATE 's_database_empresa'.mensagem_ctr "
                                            + " SET msg_mensagem = '"+novaMensagem+"' "
                                            + " WHERE msg_tipo ="+LISTA_PRODUTOS.get(position).getmEtapaControle()
                                            + " AND msg_origem = 'CON' "
                                            + " AND msg_sequencia = "+LISTA_PRODUTOS.get(position).getmSequencia()
                                            + " AND msg_controle = "+LISTA_PRODUTOS.get(position).getmControleRequisicao()
                                            + " LIMIT 1 ";
                                    valores.add(update);
                                }

                                // Runs the one statement. On success it reloads the list, which
                                // clears and refills it; on failure it shows a toast. The dialog
                                // is dismissed in both cases.
                                new DatabaseInterna.operacaoDatabaseInterna(ProdutosConstrucao.this, true, "MULTIPLO", valores, new DatabaseInterna.operacaoDatabaseInterna.AsyncResposta() {
                                    @Override
                                    public void valorRetorno(boolean realizouOperacao, ResultSet resultado) {
                                        if (realizouOperacao) {
                                            carregaProdutos();
                                            alert.dismiss();
                                        } else {
                                            bf.mostraToast(ProdutosConstrucao.this,"Erros deletando",Toast.LENGTH_SHORT);
                                            alert.dismiss();
                                        }
                                    }
                                }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            } else {
                                // A wrong or empty password leaves the dialog open, and the toast
                                // tells the two cases apart.
                                if (senhaLiberacao.getText().toString().equals("")) {
                                    bf.mostraToast(ProdutosConstrucao.this, "Necessário senha para deletar etapa", Toast.LENGTH_SHORT);
                                } else {
                                    bf.mostraToast(ProdutosConstrucao.this, "Senha errada", Toast.LENGTH_SHORT);
                                }
                            }
                        }
                    });
                }
            }
        });
        recyclerView.setAdapter(adapter);
        // Runs after setAdapter because the task notifies this adapter as soon as onPreExecute
        // clears the list.
        carregaProdutos();
        ActionBar ab = getSupportActionBar();
        if (ab!=null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setTitle("Produtos "+controleConstrucao);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow takes the same path as the back key, so both cancel a running load.
        if (item.getItemId() == android.R.id.home) {
            onSuperBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void onSuperBackPressed() {
        // cancel(true) also interrupts the worker thread. Its sleep loops catch the interrupt and
        // go on, and the isCancelled checks after each wait stop further queries and publishing.
        if (asynctaskProdutos.getStatus().equals(AsyncTask.Status.RUNNING)) {
            asynctaskProdutos.cancel(true);
        }
        super.onBackPressed();
    }

    @Override
    public void onBackPressed() {
        onSuperBackPressed();
    }

    /* CARREGA PRODUTOS UTILIZADOS NO PROJETO */
    public void carregaProdutos() {
        // A new task is created each time because an AsyncTask instance can run only once. The
        // inner queries are sent to THREAD_POOL_EXECUTOR, so they can run while this task waits on
        // them.
        asynctaskProdutos = new carregaProdutosConstrucaoPSi(ProdutosConstrucao.this, controleConstrucao, adapter);
        asynctaskProdutos.execute();
    }

    /**
     * Builds the product list for one request. It runs one query for the items, then up to three
     * per item, and publishes each finished item as soon as it is ready.
     */
    private static class carregaProdutosConstrucaoPSi extends AsyncTask<Void, PrdConPOJO, Void> {

        private final WeakReference<ProdutosConstrucao> activityReference;
        private final String controleConstrucao;
        private final ProdutosConstrucaoAdapter adapter;
        /* LISTA DA TELA QUE CRIOU A TAREFA (UMA TELA RECRIADA TEM LISTA NOVA) */
        private final List<PrdConPOJO> LISTA_PRODUTOS = ProdutosConstrucao.LISTA_PRODUTOS;
        /**
         * One entry per request item, holding the codes, quantity, weight and volume, with name
         * and stage fields blank. Only this task reads it.
         */
        private List<PrdConPOJO> LISTA_PRODUTOS_PREVIA;
        /**
         * Per-item working values, written by the query callbacks and copied into the published
         * item. They are reset at the start of every item.
         */
        private String nomeProduto,etapasProduto,etapaControle,etapaDescricao,clbControleEntrada,clbControleSaida,clbNomeEntrada,clbNomeSaida,etapaDataEntrada,etapaDataSaida;

        /**
         * Handshake between doInBackground and each query callback. It is cleared before a query
         * and set by the callback whether or not the query worked, then polled every 10 ms. It is
         * volatile so the write from the other thread is seen.
         */
        private volatile boolean foiGravado;

        carregaProdutosConstrucaoPSi(ProdutosConstrucao context, String controleContrucao, ProdutosConstrucaoAdapter adapter) {
            activityReference = new WeakReference<>(context);
            controleConstrucao = controleContrucao;
            this.adapter = adapter;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground, so clearing the shared list and
            // notifying the adapter is done where the adapter expects it.
            LISTA_PRODUTOS_PREVIA = new ArrayList<>();
            LISTA_PRODUTOS_PREVIA.clear();
            LISTA_PRODUTOS.clear();
            adapter.notifyDataSetChanged();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            ArrayList<String> list = new ArrayList<>();
            String select = "";

            // Used only for retornaEtapa, which turns a stage code into the stage name shown on
            // the card.
            DbHelper mydb = DbHelper.getInstance(activityReference.get());

            /* CARREGA LISTA PARA POSTERIOR BUSCA DE NOME DE PRODUTOS */
            select = " SELECT rqc_controle, rqc_sequencia, rqc_cd_produto, rqc_quantidade, rqc_peso, rqc_volume "
                    + " FROM 's_database_empresa'.requisicao_construcao "
                    + " WHERE rqc_controle = "+controleConstrucao
                    + " ORDER BY rqc_seq_apr ";
            list.clear();
            list.add(select);

            // Every query below uses the same pattern: clear the flag, submit, poll until the
            // callback sets it, then check isCancelled.
            foiGravado = false;
            /* WHILE DE VALIDAÇÃO DO CALLBACK */
            new DatabaseInterna.operacaoDatabaseInterna(activityReference.get(), false, "SELECT", list, new DatabaseInterna.operacaoDatabaseInterna.AsyncResposta() {
                @Override
                public void valorRetorno(boolean realizouOperacao, ResultSet resultado) {
                    if (realizouOperacao && resultado != null) {
                        try {
                            if (resultado.next()) {
                                do {
                                    // Each request row becomes a preview item. The name stays ""
                                    // for now and the eight stage fields are blank.
                                    PrdConPOJO prjo = new PrdConPOJO(resultado.getString("rqc_controle").trim(), resultado.getString("rqc_sequencia").trim(), resultado.getString("rqc_cd_produto").trim(), "", resultado.getString("rqc_quantidade").trim(), resultado.getString("rqc_peso").trim(), resultado.getString("rqc_volume").trim(),"","","","","","","","");
                                    LISTA_PRODUTOS_PREVIA.add(prjo);
                                } while (resultado.next());
                            }
                            resultado.close();
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }
                    foiGravado = true;
                }
            }).executeOnExecutor(THREAD_POOL_EXECUTOR);

            // A failed or empty query still sets the flag, so the loop ends and the preview list
            // stays empty.
            while (!foiGravado) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            if (isCancelled()) return null;

            /* SE ACHOU PRODUTO CONTRUIDO JÁ DISPONIVEL */
            if (LISTA_PRODUTOS_PREVIA.size()>0) {

                /* POSICAO DA LISTA */
                int posicao = 0;
                while (posicao<LISTA_PRODUTOS_PREVIA.size()) {

                    /* SE NÃO FOI CANCELADA ESSA TASK */
                    if (isCancelled()) return null;

                    // Cleared for every item, so a lookup that returns no row leaves blanks
                    // instead of the previous item's values.
                    etapasProduto = "";
                    nomeProduto = "";
                    etapaControle = "";
                    etapaDescricao = "";
                    clbControleEntrada = "";
                    clbControleSaida = "";
                    clbNomeEntrada = "";
                    clbNomeSaida = "";
                    etapaDataEntrada = "";
                    etapaDataSaida = "";

                    /* BUSCA DESCRIÇÃO DE PRODUTOS */
                    select = " SELECT prd_descricao FROM 's_database_entidade'.produto "
                            + " WHERE Prd_controle = "+LISTA_PRODUTOS_PREVIA.get(posicao).getmControleProduto();
                    list.clear();
                    list.add(select);

                    foiGravado = false;
                    /* WHILE DE VALIDAÇÃO DO CALLBACK */
                    new DatabaseInterna.operacaoDatabaseInterna(activityReference.get(), false, "SELECT", list, new DatabaseInterna.operacaoDatabaseInterna.AsyncResposta() {
                        @Override
                        public void valorRetorno(boolean realizouOperacao, ResultSet resultado) {
                            if (realizouOperacao && resultado != null) {
                                try {
                                    if (resultado.next()) {
                                        nomeProduto = resultado.getString("prd_descricao").trim();
                                    }
                                    resultado.close();
                                } catch (SQLException e) {
                                    e.printStackTrace();
                                }
                            }
                            foiGravado = true;
                        }
                    }).executeOnExecutor(THREAD_POOL_EXECUTOR);

                    while (!foiGravado) {
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    if (isCancelled()) return null;

                    /* BUCA AS ETAPAS DE CADA PRODUTO */
                    select = " SELECT usd_chr_01 FROM 's_database_entidade'.usu_diverso "
                            + " WHERE usd_tipo = 102120"
                            + " AND usd_codigo = ''"
                            + " AND usd_sequencia = "+LISTA_PRODUTOS_PREVIA.get(posicao).getmControleProduto();
                    list.clear();
                    list.add(select);

                    foiGravado = false;
                    /* WHILE DE VALIDAÇÃO DO CALLBACK */
                    new DatabaseInterna.operacaoDatabaseInterna(activityReference.get(), false, "SELECT", list, new DatabaseInterna.operacaoDatabaseInterna.AsyncResposta() {
                        @Override
                        public void valorRetorno(boolean realizouOperacao, ResultSet resultado) {
                            if (realizouOperacao && resultado != null) {
                                try {
                                    if (resultado.next()) {
                                        etapasProduto =  resultado.getString("usd_chr_01").trim();
                                    }
                                    resultado.close();
                                } catch (SQLException e) {
                                    e.printStackTrace();
                                }
                            }
                            foiGravado = true;
                        }
                    }).executeOnExecutor(THREAD_POOL_EXECUTOR);

                    while (!foiGravado) {
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    if (isCancelled()) return null;

                    // Example: "3,,5," splits to ["3","","5"], since split drops trailing empties,
                    // and filtering leaves ["3","5"]. An empty string splits to [""], which leaves
                    // no stages and leads to the "SEM" item.
                    ArrayList<String> listaInicial = new ArrayList<>(Arrays.asList(etapasProduto.split(",")));
                    ArrayList<String> listaTipos = new ArrayList<>();

                    /* SE TEM ETAPAS NO RETORNO */
                    for (int i=0;i<listaInicial.size();i++) {
                        /* SE A ETAPA É VÁLIDA */
                        if (!listaInicial.get(i).equals("")) {
                            /* ADICIONA A LISTA TIPOS */
                            listaTipos.add(listaInicial.get(i));
                        }
                    }
                    /* FIM FOR */

                    /* SE EXISTEM ETAPAS */
                    if (listaTipos.size()>0) {

                        ArrayList<String> listaTiposSequencia = new ArrayList<>();
                        ArrayList<String> listaTiposMensagem = new ArrayList<>();

                        /* QUERY DE STATUS DAS MENSAGENS */
                        select = " SELECT msg_tipo,msg_mensagem FROM 's_database_empresa'.mensagem_ctr "
                                + " WHERE msg_origem = 'CON' "
                                + " AND msg_controle = "+LISTA_PRODUTOS_PREVIA.get(posicao).getmControleRequisicao()
                                + " AND msg_sequencia = "+LISTA_PRODUTOS_PREVIA.get(posicao).getmSequencia();
                        list.clear();
                        list.add(select);

                        foiGravado = false;
                        /* WHILE DE VALIDAÇÃO DO CALLBACK */
                        new DatabaseInterna.operacaoDatabaseInterna(activityReference.get(), false, "SELECT", list, new DatabaseInterna.operacaoDatabaseInterna.AsyncResposta() {
                            @Override
                            public void valorRetorno(boolean realizouOperacao, ResultSet resultado) {
                                if (realizouOperacao && resultado != null) {
                                    try {
                                        if (resultado.next()) {
                                            do {
                                                listaTiposSequencia.add(resultado.getString("msg_tipo"));
                                                listaTiposMensagem.add(resultado.getString("msg_mensagem"));
                                            } while (resultado.next());
                                        }
                                        resultado.close();
                                    } catch (SQLException e) {
                                        e.printStackTrace();
                                    }
                                }
                                foiGravado = true;
                            }
                        }).executeOnExecutor(THREAD_POOL_EXECUTOR);

                        while (!foiGravado) {
                            try {
                                Thread.sleep(10);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }

                        if (isCancelled()) return null;

                        // Each configured stage overwrites posicaoLista with its first matching
                        // row, so the last configured stage that has a message wins. Example:
                        // stages ["3","5"] and rows ["5","3","7"] give index 1 and then 0, so
                        // stage "5" is shown.
                        int posicaoLista = 0;

                        /* SE A LISTA DE CLUBES E MENSAGEM RETORNOU VALORES */
                        if (listaTiposSequencia.size()>0) {
                            /* VARRE LISTA TIPOS PARA AUMENTAR A MENSAGEM */
                            for (int i=0;i<listaTipos.size();i++) {
                                for (int i2=0;i2<listaTiposSequencia.size();i2++) {
                                    /* SE A MENSAGEM FOI ENVIADA */
                                    if (listaTipos.get(i).trim().equals(listaTiposSequencia.get(i2).trim())) {
                                        posicaoLista = i2;
                                        break;
                                    }
                                }
                            }

                            /* CONTROLE DA ETAPA (SE HÁ O PRODUTO ESTA LIBERADO) */
                            etapaControle = listaTiposSequencia.get(posicaoLista);
                            /* NOME DESSA ETAPA */
                            etapaDescricao = mydb.retornaEtapa(etapaControle);
                            /* MENSAGEM DA ETAPA PUXADA POSICA */
                            String mensagemCtr = listaTiposMensagem.get(posicaoLista);

                            /*  CONTROLE PESSOA (CLUBE) DE LIBERAÇÃO DE ENTRADA DO PRODUTO NA ETAPA */
                            clbControleEntrada = mensagemCtr.substring(0,5).trim();
                            /* CONTROLE PESSOA (CLUBE) DE LIBERAÇÃO DE SAIDA DO PRODUTO DA ETAPA */
                            clbControleSaida = mensagemCtr.substring(23,28).trim();
                            // The collaborator names are left blank; only the codes are taken from
                            // the message.
                            clbNomeEntrada = "";
                            clbNomeSaida = "";
                            /* PEGA DE DIA,HORA E MINUTO DE ENTRADA DO PRODUTO NA ETAPA */
                            etapaDataEntrada = mensagemCtr.substring(6,16)+ " "+mensagemCtr.substring(17,22);
                            /* PEGA DE DIA,HORA E MINUTO DE SAIDA DO PRODUTO DA ETAPA */
                            etapaDataSaida = mensagemCtr.substring(29,39)+" "+mensagemCtr.substring(40,45);

                            /* CRIA PRODUTO AUXILIAR NA CONSTRUÇÃO */
                            PrdConPOJO prjo = new PrdConPOJO(LISTA_PRODUTOS_PREVIA.get(posicao).getmControleRequisicao(),
                                                                LISTA_PRODUTOS_PREVIA.get(posicao).getmSequencia(),
                                                                LISTA_PRODUTOS_PREVIA.get(posicao).getmControleProduto(),
                                                                nomeProduto,
                                                                LISTA_PRODUTOS_PREVIA.get(posicao).getmQuantidade(),
                                                                LISTA_PRODUTOS_PREVIA.get(posicao).getmPesoProduto(),
                                                                LISTA_PRODUTOS_PREVIA.get(posicao).getmVolumeProduto(),
                                                                etapaControle,
                                                                etapaDescricao,
                                                                clbControleEntrada,
                                                                clbControleSaida,
                                                                clbNomeEntrada,
                                                                clbNomeSaida,
                                                                etapaDataEntrada,
                                                                etapaDataSaida);
                            // publishProgress hands the item to onProgressUpdate on the UI thread,
                            // so items appear one by one in the request's rqc_seq_apr order.
                            publishProgress(prjo);
                            /* SE NÃO TEM MENSAGEM NAS ETAPAS CADASTRADAS */
                        } else {
                            /* ESSE PRODUTO NÃO PASSOU POR NENHUMA ETAPA */
                            /* CRIA PRODUTO AUXILIAR NA CONSTRUÇÃO */
                            PrdConPOJO prjo = new PrdConPOJO(LISTA_PRODUTOS_PREVIA.get(posicao).getmControleRequisicao(),
                                    LISTA_PRODUTOS_PREVIA.get(posicao).getmSequencia(),
                                    LISTA_PRODUTOS_PREVIA.get(posicao).getmControleProduto(),
                                    nomeProduto,
                                    LISTA_PRODUTOS_PREVIA.get(posicao).getmQuantidade(),
                                    LISTA_PRODUTOS_PREVIA.get(posicao).getmPesoProduto(),
                                    LISTA_PRODUTOS_PREVIA.get(posicao).getmVolumeProduto(),
                                    "TEM",
                                    "",
                                    "",
                                    "",
                                    "",
                                    "",
                                    "",
                                    "");
                            publishProgress(prjo);
                        }
                        /* SE Ñ TEM ETAPAS */
                    } else {
                        /* CRIA PRODUTO AUXILIAR NA CONSTRUÇÃO */
                        PrdConPOJO prjo = new PrdConPOJO(LISTA_PRODUTOS_PREVIA.get(posicao).getmControleRequisicao(),
                                LISTA_PRODUTOS_PREVIA.get(posicao).getmSequencia(),
                                LISTA_PRODUTOS_PREVIA.get(posicao).getmControleProduto(),
                                nomeProduto,
                                LISTA_PRODUTOS_PREVIA.get(posicao).getmQuantidade(),
                                LISTA_PRODUTOS_PREVIA.get(posicao).getmPesoProduto(),
                                LISTA_PRODUTOS_PREVIA.get(posicao).getmVolumeProduto(),
                                "SEM",
                                "",
                                "",
                                "",
                                "",
                                "",
                                "",
                                "");
                        publishProgress(prjo);
                    }

                    /* INCREMENTA POSIÇÃO */
                    posicao++;

                }
                /* FIM WHILE */
            }


            return null;
        }

        @Override
        protected void onProgressUpdate(PrdConPOJO... values) {
            // Appends to the list the task captured when it was created and inserts only the new
            // row, so rows already shown are not rebound.
            LISTA_PRODUTOS.add(values[0]);
            adapter.notifyItemInserted(LISTA_PRODUTOS.size()-1);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }
}
