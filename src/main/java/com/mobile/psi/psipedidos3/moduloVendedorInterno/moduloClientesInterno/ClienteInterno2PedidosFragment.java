/*
 * Lists the orders of the client selected in saved values and lets the user open an existing order
 * or start a new one. onCreateView builds the RecyclerView over the static LISTA_PEDIDOS list and
 * wires the tap and long-press handlers. onResume reads the client code and, when the
 * INTERNO_CARREGA_PEDIDOS flag is set, starts carregaPedidosClientePSi. That task queries the
 * order headers and then, for each order, its total and seller name, handing each finished row to
 * the adapter one at a time. The static numeroRetorno caps how many orders the query returns; the
 * settings dialog changes it and restarts the load.
 */
package com.mobile.psi.psipedidos3.moduloVendedorInterno.moduloClientesInterno;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.psi.psipedidos3.R;
import com.mobile.psi.psipedidos3.bancoDeDados.DbHelper;
import com.mobile.psi.psipedidos3.bancoDeDados.SharedPrefe;
import com.mobile.psi.psipedidos3.bancoDeFuncoes.BancoDeFuncoes;
import com.mobile.psi.psipedidos3.bancoDeFuncoes.CenterSmoothScroller;
import com.mobile.psi.psipedidos3.moduloPedidos.PedidosPOJO;
import com.mobile.psi.psipedidos3.moduloPedidos.TipoPedido;
import com.mobile.psi.psipedidos3.moduloVendedorInterno.DatabaseInterna;
import com.mobile.psi.psipedidos3.moduloVendedorInterno.moduloPedidosInterno.PedidosInterno;

import java.lang.ref.WeakReference;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * LISTA_PEDIDOS and numeroRetorno are static because the static nested task reads them directly
 * and holds no reference to the fragment.
 */
public class ClienteInterno2PedidosFragment extends Fragment {

    private View clientePedidos;
    /**
     * Set in onAttach, which runs before onCreateView, so the preference reads, dialogs and the
     * loading task all receive a non-null context.
     */
    private Context context;
    private DbHelper mydb;
    /**
     * Read from TEMM_AUTORIZACAO in onCreateView; temAutorizacaoEdicao is recomputed on every tap
     * from this flag and the tapped order.
     */
    private boolean temAutorizacao;
    private boolean temAutorizacaoEdicao;

    /**
     * Row holding the new-order and settings buttons; onResume makes it visible only when a client
     * code is saved.
     */
    private LinearLayout botoesTelaHistoricoInterno;
    private TextView novoPedido;
    private ImageView configuraHistoricoInterno;

    private PedidosInternoAdapter adapter;
    /**
     * The same list instance is held by the adapter and filled by the loading task. It is replaced
     * in each onCreateView, cleared in onPreExecute and appended in onProgressUpdate, all on the
     * UI thread.
     */
    private static List<PedidosPOJO> LISTA_PEDIDOS;
    private BancoDeFuncoes bf = new BancoDeFuncoes();

    private String controleColaborador;
    private String controleColaboradorAdicional;
    private String codigoCliente;

    /**
     * LIMIT value for the header query, read from HISTORICORETORNOINT with default "10"; the
     * settings dialog only stores values from 3 to 40.
     */
    private static String numeroRetorno;
    /**
     * The most recently started load, kept so that it can be cancelled before a replacement is
     * started.
     */
    private carregaPedidosClientePSi asynctaskPedidos = null;

    /**
     * Lembra da posicao do Recycler
     */
    private static int posicaoRecyclerview;

    public ClienteInterno2PedidosFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        // Stored before super.onAttach so that anything reached from the attach call already finds
        // the context.
        this.context = context;
        super.onAttach(context);
    }

    @SuppressLint({"UseCompatLoadingForDrawables", "SetTextI18n", "ClickableViewAccessibility"})
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        clientePedidos = inflater.inflate(R.layout.fragment_cliente_interno2_pedidos, container, false);


        // Inicializa o sharedPreferences
        SharedPrefe.inicializaSharedPreferences(context);
        // Configuracoes do aplicativo
        boolean temCalculoFlex = SharedPrefe.leituraBooleanSD("UTILIZAFLEX", false);

        // Recebe o código do colaborador atrelado ao aplicativo
        controleColaborador = SharedPrefe.leituraStringSD("INTERNO_COLABORADOR_UNICO", "0");
        // Recebe o código do colaborador adicional
        controleColaboradorAdicional = SharedPrefe.leituraStringSD("INTERNO_COLABORADOR_ADICIONAL", "0");
        // Shared DbHelper instance, used as a key/value store for the order the next screen should
        // open.
        mydb = DbHelper.getInstance(context);

        codigoCliente = "";
        // Reset on every view creation, so the scroll at the end of this method targets the first
        // row.
        posicaoRecyclerview = 0;

        botoesTelaHistoricoInterno = clientePedidos.findViewById(R.id.linearlayout_clienteHistoricoInterno);
        novoPedido = clientePedidos.findViewById(R.id.int_textviewNovoPedido);
        configuraHistoricoInterno = clientePedidos.findViewById(R.id.int_configuraHistoricoInterno);
        // Both listeners are final fields, initialised before this method runs, so they are not
        // null here.
        novoPedido.setOnClickListener(btnNovoPedido);
        configuraHistoricoInterno.setOnClickListener(btnConfiguraHistoricoInterno);

        RecyclerView recyclerView = clientePedidos.findViewById(R.id.int_clienteHistorico_recyclerview);
        // Fixed size lets the RecyclerView skip re-measuring itself when rows are inserted one by
        // one during loading.
        recyclerView.setHasFixedSize(true);
        final RecyclerView.LayoutManager lm = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(lm);
        // A fresh empty list for each view; the adapter below gets this instance, so the task must
        // fill LISTA_PEDIDOS and not a copy.
        LISTA_PEDIDOS = new ArrayList<>();

        // Inicializa o sharedPreferences
        SharedPrefe.inicializaSharedPreferences(context);
        // Recebe valores salvos
        temAutorizacao = SharedPrefe.leituraBooleanSD("TEMM_AUTORIZACAO", false);

        // The adapter gets the list, the flex flag from UTILIZAFLEX, an empty string, and
        // listeners for tap and long press on a card.
        adapter = new PedidosInternoAdapter(LISTA_PEDIDOS, context, temCalculoFlex, "", new PedidosInternoAdapter.MyAdapterListenerPedidos() {
            @Override
            public void cliqueCardview(View v, int position) {
                // Editing is allowed when there is no authorization restriction, or when it exists
                // and the type maps to "4". Any order with a closing value other than "0" is also
                // allowed. Example: temAutorizacao true, type mapping to "2" and closing "0" gives
                // the toast and nothing is opened.
                temAutorizacaoEdicao = false;
                if (temAutorizacao) {
                    if (bf.retornaControleTipo(LISTA_PEDIDOS.get(position).getmCampo4()).equals("4")) {
                        temAutorizacaoEdicao = true;
                    }
                } else {
                    // Mesmo sem autorizacao para pedidos finalizados, deixar entrar para visualizar pedido finalizado
                    temAutorizacaoEdicao = true;
                }

                // getmCampo6 is the closing date filled by the loader; "0" means the order had
                // none, or had no romaneio.
                if (!LISTA_PEDIDOS.get(position).getmCampo6().equals("0")) {
                    // pedido enviado mantem a data de fechamento
                    // datafechamento igual a zero pedido estava em aberto ou foi devolvido
                    temAutorizacaoEdicao = true;
                }

                if (temAutorizacaoEdicao) {

                    // Remembers the tapped row; onCreateView resets it to 0 again.
                    posicaoRecyclerview = position;

                    // Saves the chosen order's control number, its type description and its
                    // condition (converted by condicaoPedido) under string-resource keys before
                    // PedidosInterno is opened.
                    mydb.salvaValor(getString(R.string.PedidoControle), LISTA_PEDIDOS.get(position).getmCampo1());
                    mydb.salvaValor(getString(R.string.TipoDescricao), LISTA_PEDIDOS.get(position).getmCampo4());
                    mydb.salvaValor(getString(R.string.CondicaoPedidoAtual), mydb.condicaoPedido(LISTA_PEDIDOS.get(position).getmCampo7()));

                    // Verifica se fechamento e igual a 0
                    if (LISTA_PEDIDOS.get(position).getmCampo6().equals("0")) {
                        // Orders without a closing date are saved as not sent ("NAO"); any other
                        // closing value saves "SIM".
                        mydb.salvaValor(getString(R.string.PedidoEnviado), "NAO");
                    } else {
                        mydb.salvaValor(getString(R.string.PedidoEnviado), "SIM");
                    }

                    // Limpa o arquivo de pedidos antigo do telefone
                    mydb.deletePSi("requisicao_produto", new String[]{"rqp_controle='1000000' "});

                    // Opened only after the saved values above and the removal of
                    // requisicao_produto rows with rqp_controle '1000000'.
                    Intent i1 = new Intent(getContext(), PedidosInterno.class);
                    startActivity(i1);
                } else {
                    bf.mostraToast(context, "Sem autorização para editar pedidos.", Toast.LENGTH_SHORT);
                }
            }
        }, new PedidosInternoAdapter.MyAdapterListenerPedidosOnlong() {
            @Override
            public void cliqueCardviewLong(View v, int position) {

                // The delete dialog is offered only for orders with closing date "0". Its confirm
                // button shows a toast saying deletion is not possible from the phone and does not
                // dismiss the dialog.
                if (LISTA_PEDIDOS.get(position).getmCampo6().equals("0")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    View customLayout = getLayoutInflater().inflate(R.layout.alertbuilder_estilo, null);
                    final TextView texto = customLayout.findViewById(R.id.builderTexto);
                    TextView botaoEsquerdo = customLayout.findViewById(R.id.builderBotaoEsquerdo);
                    TextView botaoDireito = customLayout.findViewById(R.id.builderBotaoDireito);

                    // Captured as a final local so the dialog text does not depend on the list
                    // after the dialog opens.
                    final String controlePedidoClique = LISTA_PEDIDOS.get(position).getmCampo1();
                    String textoCampo = "Deseja deletar o \n pedido " + controlePedidoClique + " ?";
                    texto.setText(textoCampo);

                    // Not cancelable, so the left button is the only way to close the dialog.
                    builder.setView(customLayout).setCancelable(false);
                    final AlertDialog alert = builder.create();
                    // A transparent window background leaves only the custom layout's own drawable
                    // visible.
                    Objects.requireNonNull(alert.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    alert.show();

                    botaoEsquerdo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            alert.dismiss();
                        }
                    });
                    botaoDireito.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            bf.mostraToast(context, "Não é possivel deletar pelo telefone", Toast.LENGTH_SHORT);
                        }
                    });
                }
            }
        });
        recyclerView.setAdapter(adapter);

        // The list is still empty at this point, so any position above 0 is reset; 0 itself
        // passes.
        if (posicaoRecyclerview > LISTA_PEDIDOS.size()) {
            posicaoRecyclerview = 0;
        }

        // CenterSmoothScroller scrolls toward posicaoRecyclerview, which is 0 after the reset
        // above.
        final RecyclerView.SmoothScroller smoothScroller = new CenterSmoothScroller(recyclerView.getContext());

        smoothScroller.setTargetPosition(posicaoRecyclerview);
        lm.startSmoothScroll(smoothScroller);

        return clientePedidos;
    }

    @Override
    public void onResume() {

        // The client code saved by another screen; an empty string hides the buttons and makes the
        // task return without querying.
        codigoCliente = mydb.recebeValorSalvo(getString(R.string.SelecaoModuloClientes));
        String clienteAtrasado = mydb.recebeValorSalvo(getString(R.string.InternoTemAtraso));

        if (!codigoCliente.equals("")) {
            botoesTelaHistoricoInterno.setVisibility(View.VISIBLE);
        } else {
            botoesTelaHistoricoInterno.setVisibility(View.INVISIBLE);
        }

        // Any case of "SIM" in InternoTemAtraso switches to the red background.
        if (clienteAtrasado.equalsIgnoreCase("SIM")) {
            clientePedidos.setBackgroundResource(R.drawable.layout_azul_vermelho_background);
        } else {
            clientePedidos.setBackgroundResource(R.drawable.layout_azul_claro_background);
        }

        // Inicializa o sharedPreferences
        SharedPrefe.inicializaSharedPreferences(context);
        // Re-read on every resume, so a value saved from the settings dialog is kept after leaving
        // and returning.
        numeroRetorno = SharedPrefe.leituraStringSD("HISTORICORETORNOINT", "10");

        // Loads only when the flag is set and clears it right after starting, so a resume without
        // the flag keeps the current rows. cancel(false) does not interrupt; the old task stops at
        // its next isCancelled check.
        if (SharedPrefe.leituraBooleanSD("INTERNO_CARREGA_PEDIDOS", false)) {
            if (asynctaskPedidos != null) {
                asynctaskPedidos.cancel(false);
            }
            // The task filters by controleColaboradorAdicional, not by controleColaborador.
            asynctaskPedidos = new carregaPedidosClientePSi(context, codigoCliente, controleColaboradorAdicional, adapter);
            asynctaskPedidos.execute();
            SharedPrefe.atualizaBooleanSD("INTERNO_CARREGA_PEDIDOS", false);

        }

        super.onResume();
    }

    /**
     * Runs one header query, then for each header a total query and a seller-name query. It waits
     * for each query's callback before going on, and publishes one finished PedidosPOJO per order.
     */
    private static class carregaPedidosClientePSi extends AsyncTask<Void, PedidosPOJO, Void> {
        private final BancoDeFuncoes bf = new BancoDeFuncoes();
        private List<PedidosPOJO> LISTA_PEDIDOS_PREVIA;
        // lembrar de um contéxto para instanciar a classe
        private final WeakReference<Context> activityReference;
        private final String codigoCliente;
        // Código colaborador recebe o controleColaborador adicional
        private final String codigoColaborador;
        private final PedidosInternoAdapter adapter;
        /**
         * Fields rather than locals because the anonymous callbacks assign them, and locals
         * captured by an inner class must be effectively final.
         */
        private String pedidoValor;
        private String pedidoTipo;
        private String pedidoColaborador;
        private String valorFlex;
        /**
         * Volatile because the callback sets it on another thread while doInBackground polls it.
         */
        private volatile boolean foiGRAVADO;

        carregaPedidosClientePSi(Context contextSQL, String codigoCLI, String codigoCOL, PedidosInternoAdapter adapter) {
            // The context is wrapped once here and passed again on each query through
            // activityReference.get().
            activityReference = new WeakReference<>(contextSQL);
            codigoCliente = codigoCLI;
            codigoColaborador = codigoCOL;
            this.adapter = adapter;
        }

        @Override
        protected void onPreExecute() {
            // método executado antes de executar a thread, não obrigatório

            if (LISTA_PEDIDOS != null) {
                // Runs on the UI thread, so clearing the list and notifying the adapter happen
                // before any new row is published.
                LISTA_PEDIDOS.clear();
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {

            // New list per run; rows stay here until their totals and names are filled in.
            LISTA_PEDIDOS_PREVIA = new ArrayList<>();

            // Não carregar pedidos se não houver código do cliente e código do colaborador
            if (codigoCliente.equals("") || codigoColaborador.equals("")) {
                // With no client or collaborator code no query runs and the list stays empty.
                return null;
            }
            ArrayList<String> valores = new ArrayList<>();

            // Busca pedidos a partir de 1º de janeiro do ano anterior
            String ano = bf.subtracaoPSi(bf.dataAtual().substring(0, 4), "1");
            // The first four characters of dataAtual are taken as the year. If they are Y, ano is
            // Y minus one and ano1 is that year followed by 0101, the lower bound on
            // rqm_data_registro.
            String ano1 = ano + "0101";

            // codigoColaborador goes inside IN(...), so it may hold several comma-separated codes.
            // Rows come newest first and are capped at numeroRetorno.
            String select = " SELECT rqm_controle, rqm_data_registro, rqm_tipo,rqm_tipo_original,rqm_cd_colaborador, rqm_data_fechamento, rqm_cd_condicao, rqm_cd_romaneio " +
                    " FROM 's_database_empresa'.requisicao_mestre  " +
                    "WHERE rqm_data_registro >=" + ano1 +
                    " AND  rqm_cd_cadastro =" + codigoCliente +
                    " AND  rqm_cd_colaborador IN(" + codigoColaborador + ") " +
                    " ORDER BY rqm_data_registro  DESC LIMIT " + numeroRetorno;

            // The same list carries each query string in turn; it is cleared before each new query
            // is added.
            valores.clear();
            valores.add(select);

            // Aqui o programa é dividido em thread

            foiGRAVADO = false;
            // The query runs on the thread-pool executor while this background thread waits below.
            // The callback sets foiGRAVADO on every path, including a failed operation, a null
            // result or an SQLException, so the wait always ends. After an exception, the rows
            // read so far are kept.
            new DatabaseInterna.operacaoDatabaseInterna(activityReference.get(), true, "SELECT", valores, new DatabaseInterna.operacaoDatabaseInterna.AsyncResposta() {
                @Override
                public void valorRetorno(boolean realizouOperacao, ResultSet resultado) {
                    if (realizouOperacao) {
                        // Retorno da operacao
                        if (resultado != null) {
                            try {
                                if (resultado.next()) {
                                    String dataFechamento;
                                    // retorno do banco
                                    do {
                                        // Interrompe se a tarefa foi cancelada
                                        if (isCancelled()) break;

                                        String data;
                                        String ajeitaData;
                                        // The registration date is trimmed and reordered from
                                        // YYYY-MM-DD to DD-MM-YYYY using fixed character
                                        // positions.
                                        data = resultado.getString("rqm_data_registro").trim();
                                        ajeitaData = data.substring(8, 10) + "-" + data.substring(5, 7) + "-" + data.substring(0, 4);

                                        // A null closing date becomes "0", the value that marks an
                                        // open order throughout this fragment.
                                        dataFechamento = "0";
                                        if (resultado.getString("rqm_data_fechamento") != null) {
                                            dataFechamento = resultado.getString("rqm_data_fechamento").trim();
                                        }

                                        // Se houver romaneio e o pedido estiver em aberto, coloca uma data de fechamento fixa
                                        if (resultado.getString("rqm_cd_romaneio") != null) {
                                            // An open order with a non-zero romaneio gets a fixed
                                            // non-zero closing date. It is then treated as sent:
                                            // the tap saves "SIM" and long press offers no delete
                                            // dialog.
                                            if (resultado.getInt("rqm_cd_romaneio") != 0 && dataFechamento.equalsIgnoreCase("0")) {
                                                dataFechamento = "2023-05-16";
                                            }
                                        }

                                        // The value field is "0" here; the second pass replaces it
                                        // with the queried total before the row is shown.
                                        PedidosPOJO ListaPedidoss = new PedidosPOJO(resultado.getString("rqm_controle").trim(), ajeitaData, "0",
                                                resultado.getString("rqm_tipo").trim(), resultado.getString("rqm_cd_colaborador").trim(),
                                                dataFechamento, resultado.getString("rqm_cd_condicao").trim(), resultado.getString("rqm_tipo_original").trim());
                                        LISTA_PEDIDOS_PREVIA.add(ListaPedidoss);

                                    } while (resultado.next());
                                }
                                // Fecha a consulta
                                resultado.close();

                                // Also set just below after the if, so the flag ends up true
                                // whether or not this try block completes.
                                foiGRAVADO = true;
                            } catch (SQLException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    foiGRAVADO = true;
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            // Aguarda o retorno da consulta
            while (!foiGRAVADO) {
                try {
                    // Polls every 10 ms; an interrupt is only printed and the loop keeps waiting.
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            // The per-order enrichment runs only when the header query returned rows.
            if (LISTA_PEDIDOS_PREVIA.size() > 0) {

                String selectValorPedido;
                String selectColaborador;
                String pedidoControle;
                String pedidoData;
                String pedidoDataFechamento;
                String condicao;
                String tipoOriginal;

                // Reset once before the loop; within the loop each field is overwritten from the
                // current row before its queries run.
                pedidoValor = "";
                pedidoTipo = "";
                pedidoColaborador = "";
                valorFlex = "";

                // Orders are processed and published one at a time, so rows appear in the list in
                // the header query's order.
                for (int posicao = 0; posicao < LISTA_PEDIDOS_PREVIA.size(); posicao++) {
                    // Interrompe se a tarefa foi cancelada
                    if (isCancelled()) break;

                    pedidoControle = LISTA_PEDIDOS_PREVIA.get(posicao).getmCampo1();
                    pedidoData = LISTA_PEDIDOS_PREVIA.get(posicao).getmCampo2();

                    // Starts as the header's "0"; the total query overwrites it only if it returns
                    // a row.
                    pedidoValor = LISTA_PEDIDOS_PREVIA.get(posicao).getmCampo3();
                    pedidoTipo = LISTA_PEDIDOS_PREVIA.get(posicao).getmCampo4();
                    pedidoColaborador = LISTA_PEDIDOS_PREVIA.get(posicao).getmCampo5();
                    pedidoDataFechamento = LISTA_PEDIDOS_PREVIA.get(posicao).getmCampo6();
                    condicao = LISTA_PEDIDOS_PREVIA.get(posicao).getmCampo7();
                    tipoOriginal = LISTA_PEDIDOS_PREVIA.get(posicao).getmCampo8();

                    // Sums value minus discount, and flex separately, over all product lines of
                    // this order.
                    selectValorPedido = " SELECT rqp_controle,sum(rqp_valor - rqp_desconto) as valorTotal, sum(rqp_flex) as valorFlex  " +
                            " FROM 's_database_empresa'.requisicao_produto  " +
                            "WHERE rqp_controle = " + pedidoControle;

                    valores.clear();
                    valores.add(selectValorPedido);

                    foiGRAVADO = false;
                    new DatabaseInterna.operacaoDatabaseInterna(activityReference.get(), true, "SELECT", valores, new DatabaseInterna.operacaoDatabaseInterna.AsyncResposta() {
                        @Override
                        public void valorRetorno(boolean realizouOperacao, ResultSet resultado) {
                            if (realizouOperacao) {
                                // Retorno da operacao
                                if (resultado != null) {
                                    try {
                                        // Only the first row is read; both sums come from the same
                                        // row.
                                        if (resultado.next()) {
                                            // retorno do banco
                                            pedidoValor = resultado.getString("valorTotal");
                                            valorFlex = resultado.getString("valorFlex");
                                        }
                                        // Fecha a consulta
                                        resultado.close();

                                        foiGRAVADO = true;
                                    } catch (SQLException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            foiGRAVADO = true;
                        }
                    }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                    // Aguarda o retorno da consulta
                    while (!foiGRAVADO) {
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    // Interrompe se a tarefa foi cancelada
                    if (isCancelled()) break;

                    // The type code is replaced by its description. The tap handler maps it back
                    // to a control code with retornaControleTipo.
                    pedidoTipo = bf.retornaDescricaoTipo(pedidoTipo);

                    // If no collaborator row is found, pedidoColaborador keeps the numeric code
                    // taken from the header.
                    selectColaborador = " SELECT clb_nome  FROM 's_database_entidade'.colaborador WHERE clb_controle = " + pedidoColaborador + " ";

                    valores.clear();
                    valores.add(selectColaborador);

                    foiGRAVADO = false;
                    new DatabaseInterna.operacaoDatabaseInterna(activityReference.get(), true, "SELECT", valores, new DatabaseInterna.operacaoDatabaseInterna.AsyncResposta() {
                        @Override
                        public void valorRetorno(boolean realizouOperacao, ResultSet resultado) {
                            if (realizouOperacao) {
                                // Retorno da operacao
                                if (resultado != null) {
                                    try {
                                        if (resultado.next()) {
                                            // Every returned row overwrites the name, so the last
                                            // row wins when several match.
                                            do {
                                                // Interrompe se a tarefa foi cancelada
                                                if (isCancelled()) break;

                                                // retorno do banco
                                                pedidoColaborador = resultado.getString("clb_nome").trim();

                                            } while (resultado.next());
                                        }
                                        // Fecha a consulta
                                        resultado.close();

                                        foiGRAVADO = true;
                                    } catch (SQLException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            foiGRAVADO = true;
                        }
                    }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                    // Aguarda o retorno da consulta
                    while (!foiGRAVADO) {
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    // This constructor also takes the formatted flex value, unlike the header rows
                    // built with eight fields.
                    PedidosPOJO ListaPedidoss = new PedidosPOJO(pedidoControle, pedidoData,
                            bf.formataPreco(pedidoValor), pedidoTipo, pedidoColaborador, pedidoDataFechamento, condicao, tipoOriginal,
                            bf.formataPreco(valorFlex));

                    // Interrompe se a tarefa foi cancelada
                    if (isCancelled()) break;

                    // Hands the row to the UI thread; it is not published if the task was
                    // cancelled first.
                    publishProgress(ListaPedidoss);
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(PedidosPOJO... values) {
            // atualizar componentes graficos da activity
            // método executado sempre que chamarmos o método "publishProgress"
            if (!isCancelled()) {
                // Appends at the end and notifies a single insertion, so rows already shown are
                // not rebound.
                LISTA_PEDIDOS.add(values[0]);
                adapter.notifyItemInserted(LISTA_PEDIDOS.size() - 1);
            }
        }

        @Override
        protected void onCancelled() {
            // Nothing extra is done on cancel; rows already published stay in the list.
            super.onCancelled();
        }
    }

    /**
     * Configura retorno pedidos cliente
     */
    private final View.OnClickListener btnConfiguraHistoricoInterno = new View.OnClickListener() {
        @SuppressLint("SetTextI18n")
        @Override
        public void onClick(View view) {

            //Inicializa o sharedPreferences
            SharedPrefe.inicializaSharedPreferences(context);

            // Settings dialog for how many orders numeroRetorno allows the header query to return.
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            View customLayout = LayoutInflater.from(context).inflate(R.layout.alertbuilder_configuracao_historico_interna, null);
            final EditText carrega = customLayout.findViewById(R.id.alertDialog_PedidosCarregadosConf);
            TextView botaoAplicarNumeroRetorno = customLayout.findViewById(R.id.alertDialog_BotaoAplicarCarregaPedidos);

            // Pre-filled with the value currently in use, which onResume read from preferences.
            carrega.setText(numeroRetorno);

            builder.setView(customLayout).setCancelable(true);

            final AlertDialog alert = builder.create();
            Objects.requireNonNull(alert.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            alert.show();

            botaoAplicarNumeroRetorno.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("SetTextI18n")
                @Override
                public void onClick(View view) {
                    // Bounds are checked with string comparisons from BancoDeFuncoes. Example: "2"
                    // shows the minimum toast, "41" the maximum toast, and "15" is saved, applied
                    // and reloaded.
                    if (bf.valorMenorPSi(carrega.getText().toString(), "3")) {
                        bf.mostraToast(context, " Mínimo 3 ", Toast.LENGTH_SHORT);

                    } else if (bf.valorMaiorPSi(carrega.getText().toString(), "40")) {
                        bf.mostraToast(context, " Máximo 40", Toast.LENGTH_SHORT);

                    } else {
                        // Salva número de pedidos para carregar na tela Histórico do Cliente
                        SharedPrefe.atualizaStringSD("HISTORICORETORNOINT", carrega.getText().toString());
                        // Updated in memory as well, because the new task reads numeroRetorno
                        // directly and onResume has not run again.
                        numeroRetorno = carrega.getText().toString();
                        // Recarrega os pedidos do cliente
                        if (asynctaskPedidos != null) {
                            // Stops the previous load at its next isCancelled check, so two runs
                            // do not append to the shared list together.
                            asynctaskPedidos.cancel(false);
                        }
                        asynctaskPedidos = new carregaPedidosClientePSi(context, codigoCliente, controleColaboradorAdicional, adapter);
                        asynctaskPedidos.execute();
                        // Cleared so that the next onResume does not start a second load for the
                        // same change.
                        SharedPrefe.atualizaBooleanSD("INTERNO_CARREGA_PEDIDOS", false);

                        alert.dismiss();
                    }
                }
            });
        }
    };

    /**
     * Carrega tipo pedidos
     */
    private final View.OnClickListener btnNovoPedido = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // "0" is the default for INTERNO_COLABORADOR_UNICO, meaning no collaborator is set up
            // for the app.
            if (controleColaborador.equals("0")) {
                bf.mostraToast(context, "Necessário selecionar um colaborador para fazer um novo pedido.", Toast.LENGTH_SHORT);
            } else {

                // A new order starts the list from the top the next time it is shown.
                posicaoRecyclerview = 0;

                // Fetched again so this handler does not depend on the instance assigned in
                // onCreateView.
                mydb = DbHelper.getInstance(context);

                // Clears the product list and saves "NOVO" as the order control, "NAO" as sent and
                // an empty condition before the type screen opens.
                mydb.limpaProdutosLista();
                String controlePedido = "NOVO";
                mydb.salvaValor(getString(R.string.PedidoControle), controlePedido);
                mydb.salvaValor(getString(R.string.PedidoEnviado), "NAO");
                mydb.salvaValor(getString(R.string.CondicaoPedidoAtual), "");

                // Limpa o arquivo de pedidos antigo do telefone
                // se o pedido salvo for diferente de NOVO
                if (!mydb.recebeValorSalvo("CONTROLEPEDIDOANTIGO").equalsIgnoreCase("NOVO")) {
                    // Product rows with rqp_controle '1000000' are removed only when the saved
                    // CONTROLEPEDIDOANTIGO is not "NOVO" in any case.
                    mydb.deletePSi("requisicao_produto", new String[]{"rqp_controle='1000000' "});
                }

                // Opens TipoPedido after all the new-order values above have been saved.
                Intent i1 = new Intent(getContext(), TipoPedido.class);
                startActivity(i1);
            }
        }
    };

}
