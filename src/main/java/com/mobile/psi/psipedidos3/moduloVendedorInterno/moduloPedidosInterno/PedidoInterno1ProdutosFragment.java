/*
 * Shows an order's product lines in a list, with a running total, a flex total and buttons to add
 * products or apply one discount to the whole order. The lines live in the local DbHelper table
 * under the fixed control "1000000". When the order is sent, or its control is not "NOVO", they
 * are first copied there from the remote requisicao_produto table. The nested AsyncTask reads
 * those rows, enriches each one with remote lookups, and appends them to the static list behind
 * the adapter. Static fields share client, condition, promotion and scroll state with that task,
 * and a preference flag decides when onResume reloads.
 */
package com.mobile.psi.psipedidos3.moduloVendedorInterno.moduloPedidosInterno;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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
import com.mobile.psi.psipedidos3.moduloPedidos.fragmentos_ModuloPedidos.Pedido1ProdutosAdapter;
import com.mobile.psi.psipedidos3.moduloVendedorInterno.DatabaseInterna;
import com.mobile.psi.psipedidos3.selecao.SelecaoPRODUTOv3;

import java.lang.ref.WeakReference;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class PedidoInterno1ProdutosFragment extends Fragment
{
    BancoDeFuncoes bf = new BancoDeFuncoes();
    private DbHelper mydb;
    /**
     * Shared static list that carries the SQL text for each remote query, both here and in the
     * nested task; every query clears it and adds its statement just before it starts, so at that
     * moment it holds only that query's statement.
     */
    private static ArrayList<String> valores;
    private TextView pedidoProduto_FlexTotal;
    private TextView pedidoProduto_FlexPedido;
    private LinearLayout linearLayoutFlexTotal;
    private static TextView pedidoProduto_Desconto;

    /**
     * Rows shown by the adapter. The field is static so the static nested task can clear it in
     * onPreExecute and append to it in onProgressUpdate. It is recreated on each onCreateView, and
     * the adapter is built over the new instance.
     */
    private static List<PedidosPOJO> LISTA_PRODUTOS;
    private static RecyclerView recyclerView; //recyclerview sendo criada aqui para poder dar o scroll no OnpostEXECUTE do asynctask
    /**
     * Kept static for the same reason as the RecyclerView: onPostExecute starts its centring
     * scroll through this layout manager.
     */
    private static RecyclerView.LayoutManager lm;
    private TextView pedidoProduto_ValorTotal;
    private String identificador;

    /**
     * The current product load. onStop cancels it, and onResume and the discount callback cancel
     * it before they start a replacement.
     */
    private carregaProdutosPedidoPSi asynctaskPedidos = null;
    private Context context;
    private static String pedidoCTR;
    private static String codigoCliente;
    private static String controleCondicao;
    /**
     * Index of the last card tapped. onPostExecute scrolls back to it after a reload. It is reset
     * to 0 on each onCreateView.
     */
    private static int posicaoRecyclerview;
    private String tipoDescricao;

    private Pedido1ProdutosAdapter adapter;
    private static String nomeBanco;
    private boolean pedidoEnviado;
    private static String listaPromocaoAtiva;
    private static String listaPromocaoProdutos;
    private static ArrayList<String> listaPromocaoProdutosArray;

    /**
     * Counts the loads that reached onPostExecute since onCreateView reset it to 0, and the first
     * one skips scrolling. Cancelled loads are not counted, because AsyncTask calls onCancelled
     * instead of onPostExecute for them.
     */
    private static int contador;
    /**
     * Read from preferences in onCreateView. When true, the loader checks each discounted line
     * against the allowed discount fetched for it.
     */
    private static boolean utilizaTesteDesconto;
    private String descontoTotal;
    private String freteControle;

    /**
     * Decides whether flex totals are shown and whether flex is passed to the adapter, the loader
     * and the discount call. It is read from the UTILIZAFLEX preference and forced off for "Troca"
     * on one database.
     */
    private boolean temCalculoFlex;

    @Override
    public void onAttach(Context context)
    {
        // Kept for the preference, database, intent and dialog calls made later, which use this
        // context rather than looking it up each time.
        this.context = context;
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View pedidoProdutos = inflater.inflate(R.layout.fragment_pedido_interno1_produtos, container, false);

        // Preferences must be initialised before the reads below. Clearing the reload flag stops
        // the first onResume from starting a second load, because onViewCreated runs before it and
        // already starts one.
        SharedPrefe.inicializaSharedPreferences(context);
        SharedPrefe.atualizaBooleanSD("INTERNO_CARREGA_PRODUTOS_PEDIDO",false);

        freteControle = SharedPrefe.leituraStringSD("FRETE_CONTROLE_INTERNO","");
        utilizaTesteDesconto = SharedPrefe.leituraBooleanSD("UTILIZATESTESDESCONTO",false);
        temCalculoFlex = SharedPrefe.leituraBooleanSD("UTILIZAFLEX",false);

        valores = new ArrayList<>();

        // Order control, client code, description stage and current condition come from values
        // saved under string-resource keys before this screen opens.
        mydb = DbHelper.getInstance(context);
        pedidoCTR = mydb.recebeValorSalvo(getString(R.string.PedidoControle));
        codigoCliente = mydb.recebeValorSalvo(getString(R.string.SelecaoModuloClientes));
        tipoDescricao = mydb.recebeValorSalvo(getString(R.string.TipoDescricao));
        controleCondicao = mydb.recebeValorSalvo(getString(R.string.CondicaoPedidoAtual));

        // Marks the working control "1000000" as the selected order. The local product rows are
        // written and read under that same control by onViewCreated, the loader and the card
        // click.
        mydb.salvaValor(getString(R.string.SelecaoModuloPedidos), "1000000");

        // Promotion data starts empty until the callback below replaces it. Splitting an empty
        // string on commas gives a one-element array holding "", so the array has size 1 here, not
        // 0; a list such as "12,34" would give "12" and "34".
        listaPromocaoAtiva = "";
        listaPromocaoProdutos = "";

        listaPromocaoProdutosArray = new ArrayList<>(Arrays.asList(listaPromocaoProdutos.split(",")));

        nomeBanco = mydb.getNomeDatabase();
        // On the one database matched by name here, a "Troca" description (any case) turns flex
        // off whatever the preference says.
        if (nomeBanco.equalsIgnoreCase("PSi_Palato"))
        {
            if (tipoDescricao.equalsIgnoreCase("Troca"))
            {
                temCalculoFlex = false;
            }
        }
        linearLayoutFlexTotal = pedidoProdutos.findViewById(R.id.linearLayoutFlexTotalInterno);
        pedidoProduto_FlexTotal = pedidoProdutos.findViewById(R.id.pedidosProdutos_FlexTotalInterno);
        pedidoProduto_FlexPedido = pedidoProdutos.findViewById(R.id.pedidosProdutos_FlexPedidoInterno);
        pedidoProduto_Desconto = pedidoProdutos.findViewById(R.id.botaoDescontoInterno);

        // Only the exact, case-sensitive text "SIM" marks the order as sent; any other saved
        // value, the empty string included, leaves it editable.
        if (mydb.recebeValorSalvo(getString(R.string.PedidoEnviado)).equals("SIM"))
        {
            pedidoEnviado = true;
        }
        else
        {
            pedidoEnviado = false;
        }

        // The flex panel is made visible and its available-flex label is filled asynchronously for
        // this order. When flex is off, the panel keeps the visibility its layout defines.
        if (temCalculoFlex)
        {
            linearLayoutFlexTotal.setVisibility(View.VISIBLE);
            new DatabaseInterna.retornaFlexDisponivelInterno(context, pedidoCTR, pedidoEnviado, new DatabaseInterna.retornaFlexDisponivelInterno.AsyncResposta()
            {
                @Override
                public void valorRetorno(String flexDisponivel)
                {
                    pedidoProduto_FlexTotal.setText(flexDisponivel);
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);


        }

        // Both are reset so the first load after creation does not scroll, and a tap position left
        // by an earlier instance is not reused.
        posicaoRecyclerview = 0;
        contador = 0;

        identificador = getString(R.string.pedidosProdutos_identificador);

        //preenchendo a lista de promocoes e a lista de promocoes ativas pro cliente
        if (!tipoDescricao.equalsIgnoreCase("Troca"))
        {
            // Promotions are fetched only for orders that are not "Troca" and not sent. A load
            // that runs before this callback arrives still sees the empty lists set above, so its
            // lines get no promotion data.
            if (!pedidoEnviado)
            {
                //caso esteja com o ultimo pedido, ele nao ira refazer as consultas promocao
                new DatabaseInterna.produtosComPromocaoInterno(context, codigoCliente, SharedPrefe.leituraStringSD("CLIENTE_TABELA_VALOR_INTERNO", "0"), new DatabaseInterna.produtosComPromocaoInterno.AsyncResposta()
                {
                    @Override
                    public void valorRetorno(String promocoesAtivasCliente, String produtosComPromocao)
                    {
                        listaPromocaoAtiva = promocoesAtivasCliente;
                        listaPromocaoProdutos = produtosComPromocao;
                        // Rebuilt from the comma-separated product codes received, so the loader
                        // and the discount call can test membership with contains.
                        listaPromocaoProdutosArray = new ArrayList<>(Arrays.asList(listaPromocaoProdutos.split(",")));
                    }
                }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }

        //Botoes recuprerados
        pedidoProduto_ValorTotal = pedidoProdutos.findViewById(R.id.pedidosProdutosInterno_Total);

        TextView pedidoProduto_SelecaoMultipla = pedidoProdutos.findViewById(R.id.botaoSelecaoMultiplaInterno);
        TextView pedidoProduto_NovoProduto = pedidoProdutos.findViewById(R.id.botaoNovoProdutoInterno);

        pedidoProduto_SelecaoMultipla.setOnClickListener(btnSelecaoMultipla);
        pedidoProduto_NovoProduto.setOnClickListener(btnSelecionarProduto);
        pedidoProduto_Desconto.setOnClickListener(btnDesconto);


        // A sent order is read-only here: all three buttons that change products or the discount
        // are hidden.
        if (pedidoEnviado)
        {
            pedidoProduto_SelecaoMultipla.setVisibility(View.GONE);
            pedidoProduto_NovoProduto.setVisibility(View.GONE);
            pedidoProduto_Desconto.setVisibility(View.GONE);
        }
        else
        {
            pedidoProduto_SelecaoMultipla.setVisibility(View.VISIBLE);
            pedidoProduto_NovoProduto.setVisibility(View.VISIBLE);
            pedidoProduto_Desconto.setVisibility(View.VISIBLE);
        }

        valores.clear();
        // The discount button is removed when the settings table holds a row of type 7 with code
        // 'REGRA DESCONTO'. This answer arrives after the visibility above is set, so it can hide
        // the button on an editable order. A failed query, a null result or an SQLException leaves
        // the button as it was.
        valores.add(" SELECT Usd_dec_01  FROM 's_database_entidade'.usu_diverso WHERE  Usd_tipo = '7' AND  Usd_codigo = 'REGRA DESCONTO' ");
        new DatabaseInterna.operacaoDatabaseInterna(context, false, "SELECT", valores, new DatabaseInterna.operacaoDatabaseInterna.AsyncResposta()
        {
            @Override
            public void valorRetorno(boolean realizouOperacao, ResultSet resultado)
            {
                if (realizouOperacao)
                {
                    if (resultado != null)
                    {
                        try
                        {
                            if (resultado.next())
                            {
                                //existe regra de desconto: remove botao desconto
                                pedidoProduto_Desconto.setVisibility(View.GONE);
                            }
                            resultado.close();
                        }
                        catch (SQLException e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);


        LISTA_PRODUTOS = new ArrayList<>();
        posicaoRecyclerview = 0;
        recyclerView = pedidoProdutos.findViewById(R.id.pedidoProdutosint_recyclervieww);

        recyclerView.setHasFixedSize(true);

        lm = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(lm);

        // The adapter reads the static list created just above. The loader only appends to that
        // list and calls the adapter's notify methods, so the adapter must be built over this same
        // instance.
        adapter = new Pedido1ProdutosAdapter(LISTA_PRODUTOS, context, temCalculoFlex, new Pedido1ProdutosAdapter.MyAdapterListenerPedidos()
        {
            @Override
            public void cliqueCardview(View v, int position)
            {
                // The tapped index is kept so onPostExecute can scroll back to it when the list
                // reloads. The line's product control and sequence are saved with the working
                // control "1000000" before the detail screen opens. The promotion lists and the
                // description stage go with the intent as extras.
                posicaoRecyclerview = position;
                mydb = DbHelper.getInstance(context);
                String ctrPedido = "1000000";
                String ctrProduto = LISTA_PRODUTOS.get(position).getmCampo3();
                String sequencia = LISTA_PRODUTOS.get(position).getmCampo8();

                mydb.salvaPedidoControleProduto(ctrPedido, ctrProduto, sequencia);
                Intent i1 = new Intent(getContext(), ProdutoDetalhesInternov3.class);

                i1.putExtra(getString(R.string.listaPromocaoAtiva_identificador), listaPromocaoAtiva);
                i1.putExtra(getString(R.string.listaPromocaoProdutos_identificador), listaPromocaoProdutos);

                i1.putExtra("ETAPADESCRICAO", tipoDescricao);

                startActivity(i1);

            }
        });
        recyclerView.setAdapter(adapter);

        return pedidoProdutos;
    }

    @Override
    public void onStop()
    {
        super.onStop();

        // Stops a running load when the fragment is no longer visible, and asks onResume to load
        // the list again. Background work is interrupted only at the isCancelled checks.
        if (asynctaskPedidos != null)
        {
            if (asynctaskPedidos.getStatus().equals(AsyncTask.Status.RUNNING))
            {
                asynctaskPedidos.cancel(true);
                SharedPrefe.atualizaBooleanSD("INTERNO_CARREGA_PRODUTOS_PEDIDO",true);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        // Keeps the order's own control under CONTROLEPEDIDOANTIGO, because from here on the
        // product rows are handled under the working control.
        mydb.salvaValor("CONTROLEPEDIDOANTIGO", pedidoCTR);

        // Sent orders, and orders whose control is not "NOVO" (any case), take their lines from
        // the remote requisicao_produto table. A new unsent order uses only what is already stored
        // locally.
        if (pedidoEnviado || !pedidoCTR.equalsIgnoreCase("NOVO"))
        {
            //salva os valores lidos na tabela de produtos
            String selectProdutosPedido = " SELECT rqp_cd_produto, rqp_quantidade, rqp_desconto, rqp_valor, rqp_cd_combinacao, rqp_sequencia,rqp_sq_combinacao,rqp_combinacao03,rqp_flex " +
                    " FROM 's_database_empresa'.requisicao_produto WHERE rqp_controle = '" + pedidoCTR + "' ORDER BY rqp_sequencia ";

            valores.clear();
            valores.add(selectProdutosPedido);
            //PROCURA POR NUVEM
            new DatabaseInterna.operacaoDatabaseInterna(context, true, "SELECT", valores, new DatabaseInterna.operacaoDatabaseInterna.AsyncResposta()
            {
                @Override
                public void valorRetorno(boolean realizouOperacao, ResultSet resultado)
                {
                    if (realizouOperacao)
                    {
                        if (resultado != null)
                        {
                            try
                            {
                                if (resultado.next())
                                {
                                    do
                                    {
                                        // Each remote line is written to the local table under the
                                        // working control, in rqp_sequencia order and with every
                                        // field trimmed. The loader reads the lines back from
                                        // there.
                                        mydb.requisicaoProdutoSQLv2(true, false, "1000000", resultado.getString("rqp_cd_produto").trim(), "0", resultado.getString("rqp_quantidade").trim(), resultado.getString("rqp_desconto").trim(), resultado.getString("rqp_valor").trim(), resultado.getString("rqp_cd_combinacao").trim(), resultado.getString("rqp_sequencia").trim(), resultado.getString("rqp_sq_combinacao").trim(), resultado.getString("rqp_combinacao03").trim(), resultado.getString("rqp_flex").trim());
                                    }
                                    while (resultado.next());
                                }
                                resultado.close();

                                // The loader starts only after every remote line has been copied,
                                // so it sees the whole order. If the query fails, returns null or
                                // throws, no load starts here, and the flag cleared in
                                // onCreateView keeps onResume from starting one unless onStop has
                                // set it.
                                asynctaskPedidos = new carregaProdutosPedidoPSi(context, pedidoProduto_ValorTotal, pedidoProduto_FlexPedido, temCalculoFlex, adapter);
                                asynctaskPedidos.execute();
                            }
                            catch (SQLException e)
                            {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            //PROCURA POR NUVEM
        }
        else
        {
            //carrega e cria os produtos do pedido.
            asynctaskPedidos = new carregaProdutosPedidoPSi(context, pedidoProduto_ValorTotal, pedidoProduto_FlexPedido, temCalculoFlex, adapter);
            asynctaskPedidos.execute();
        }

        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume()
    {
        SharedPrefe.inicializaSharedPreferences(context);
        // A missing flag reads as true, so a reload happens unless something has cleared the flag.
        // A running load is cancelled first so two tasks do not append to the same list. The flag
        // is cleared once the new load has started.
        if (SharedPrefe.leituraBooleanSD("INTERNO_CARREGA_PRODUTOS_PEDIDO",true))
        {
            if (asynctaskPedidos != null)
            {
                if (asynctaskPedidos.getStatus().equals(AsyncTask.Status.RUNNING))
                {
                    asynctaskPedidos.cancel(true);
                }
            }
            asynctaskPedidos = new carregaProdutosPedidoPSi(context, pedidoProduto_ValorTotal, pedidoProduto_FlexPedido, temCalculoFlex, adapter);
            asynctaskPedidos.execute();
            SharedPrefe.atualizaBooleanSD("INTERNO_CARREGA_PRODUTOS_PEDIDO",false);
        }
        // Refreshes the static condition from its saved value on each resume; the loader also
        // reads it again when it starts.
        controleCondicao = mydb.recebeValorSalvo(getString(R.string.CondicaoPedidoAtual));
        super.onResume();
    }

    /**
     * Loads the working order's lines. onPreExecute empties the list, doInBackground reads each
     * local row and publishes one PedidosPOJO per line, onProgressUpdate appends the line and
     * shows running totals, and onPostExecute scrolls back to the last tapped card. Each remote
     * lookup reports through a callback, and the loop waits for it by polling foiGRAVADO, so the
     * lookups for one line run one after another.
     */
    public static class carregaProdutosPedidoPSi extends AsyncTask<Void, PedidosPOJO, Void>
    {
        /**
         * Held weakly; every use calls get() to reach the database, preferences, strings and
         * lookups.
         */
        private final WeakReference<Context> activityReference;
        private TextView textviewValorTotal;
        private TextView textViewValorFlex;
        /**
         * Set to false before each lookup and to true by that lookup's callback. It is volatile so
         * the polling loop on the background thread sees a write made on another thread. One flag
         * serves every lookup, which works because each wait ends before the next lookup starts.
         */
        private volatile boolean foiGRAVADO;
        private String produtoDescricao;
        /**
         * Running totals kept as text and added through bf.somaPSi; onProgressUpdate formats them
         * for the labels.
         */
        private String somaTotal;
        String combinacao01;
        String combinacao02;
        String combinacao03;
        private String descCombinacao;
        private String precoAtual;
        private String descontoPermitido;
        private String somaFlex;
        private String valorFlex;
        private String promocao;
        private String unidade;
        private String estruturado;
        private boolean temCalculoFlex;

        private final BancoDeFuncoes bf = new BancoDeFuncoes();

        private final Pedido1ProdutosAdapter adapter;

        carregaProdutosPedidoPSi(Context contextSQL, TextView valorTotal, TextView valorFlex, boolean temCalculoFlex, Pedido1ProdutosAdapter adapter)
        {
            activityReference = new WeakReference<>(contextSQL);
            textviewValorTotal = valorTotal;
            textViewValorFlex = valorFlex;
            this.temCalculoFlex = temCalculoFlex;
            this.adapter = adapter;
        }

        @Override
        protected void onPreExecute()
        {
            // Empties the shared list before the new load appends to it, so a reload does not
            // duplicate lines. The total label stays blank until the first line arrives.
            if (LISTA_PRODUTOS != null)
            {
                LISTA_PRODUTOS.clear();
                adapter.notifyDataSetChanged();
            }
            textviewValorTotal.setText("");

            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids)
        {
            // Runs on a background thread, so the database lookups and the blocking waits below do
            // not hold up the UI thread.
            final DbHelper mydb = DbHelper.getInstance(activityReference.get());

            // An empty saved condition leads to the block below, which picks one from the remote
            // condition table. That happens before the lines are read, because the discount check
            // passes the condition along.
            controleCondicao = mydb.recebeValorSalvo(activityReference.get().getString(R.string.CondicaoPedidoAtual));

            if (controleCondicao.equals(""))
            {
                //pedido novo ou o condiciona esta vazio no momento esta entrando aqui.
                SharedPrefe.inicializaSharedPreferences(activityReference.get());
                final String controleClienteNovo = SharedPrefe.leituraStringSD("INTERNO_CLIENTE_NOVO_CONTROLE", "");
                boolean emAtraso = false;
                String clienteAtrasado = mydb.recebeValorSalvo(activityReference.get().getString(R.string.InternoTemAtraso));
                if (clienteAtrasado.equalsIgnoreCase("SIM"))
                {
                    emAtraso = true;
                }

                String selectCondicao;

                // Choice of query: when the client code equals the saved
                // INTERNO_CLIENTE_NOVO_CONTROLE value, every condition in use is returned. When
                // the client's InternoTemAtraso value is "SIM" (any case), only conditions with
                // cnd_tp_saldo 2 are returned. Otherwise conditions are ranked by this client's
                // history: by latest emission date and hour on the one database named here, or
                // elsewhere by how many times the client used each condition.
                if (codigoCliente.equals(controleClienteNovo))
                {
                    //cliente novo, nao pode ter nenhum historico
                    selectCondicao = " SELECT cnd_controle, cnd_descricao,cnd_cd_cnj_mct  FROM 's_database_entidade'.condicao WHERE cnd_uso = 'S' ";
                }
                else
                {
                    if (emAtraso)
                    {
                        //CLIENTE ESTA EM ATRASO
                        selectCondicao = " SELECT cnd_controle, cnd_descricao,cnd_cd_cnj_mct  FROM 's_database_entidade'.condicao WHERE cnd_uso = 'S' and   cnd_tp_saldo = 2  ORDER BY cnd_controle ";
                    }
                    else
                    {
                        if (nomeBanco.equalsIgnoreCase("PSi_Palato"))
                        {
                            //ordena pela ultima operacao do cliente
                            selectCondicao = "SELECT cnd_controle,cnd_descricao,cnd_cd_cnj_mct, max(ctr_data_emissao) as dataUltimaOperacao ,max(ctr_hora) as ultimaHora  " +
                                    " FROM 's_database_entidade'.condicao  LEFT JOIN 's_database_empresa'.controle  ON cnd_controle = ctr_cd_condicao  AND ctr_cd_cadastro = " + codigoCliente +
                                    " WHERE cnd_uso = 'S'  GROUP BY cnd_controle  ORDER BY dataUltimaOperacao desc , ultimaHora desc";
                        }
                        else
                        {
                            selectCondicao = "SELECT cnd_controle,cnd_descricao,cnd_cd_cnj_mct, count(ctr_cd_condicao) as usoCondicao " +
                                    " FROM 's_database_entidade'.condicao  LEFT JOIN 's_database_empresa'.controle  ON cnd_controle = ctr_cd_condicao  AND ctr_cd_cadastro = " + codigoCliente +
                                    " WHERE cnd_uso = 'S'  GROUP BY cnd_controle  ORDER BY usoCondicao desc ";
                        }
                    }
                }

                valores.clear();
                valores.add(selectCondicao);
                foiGRAVADO = false;
                new DatabaseInterna.operacaoDatabaseInterna(activityReference.get(), false, "SELECT", valores, new DatabaseInterna.operacaoDatabaseInterna.AsyncResposta()
                {
                    @Override
                    public void valorRetorno(boolean realizouOperacao, ResultSet resultado)
                    {
                        if (realizouOperacao)
                        {
                            if (resultado != null)
                            {
                                try
                                {
                                    if (resultado.next())
                                    {
                                        // The first row of the chosen ordering becomes the current
                                        // condition and is saved and copied to the static field.
                                        // When there are no rows, the condition stays empty.
                                        String condicaoControle = resultado.getString("cnd_controle");
                                        mydb.salvaValor(activityReference.get().getString(R.string.CondicaoPedidoAtual), condicaoControle);
                                        controleCondicao = condicaoControle;
                                    }

                                    resultado.close();
                                    foiGRAVADO = true;
                                }
                                catch (
                                        SQLException e)
                                {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // Set on every path of this callback, the failure paths included, so the
                        // wait below ends as soon as the callback runs.
                        foiGRAVADO = true;
                    }
                }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                // Blocks this background thread until the condition lookup's callback sets
                // foiGRAVADO, which it does also when the lookup fails.
                while (!foiGRAVADO)
                {
                    try
                    {
                        Thread.sleep(10);
                    }
                    catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                }
            }


            String valorTotal;
            String sequencia;

            String descontoValor;
            String descontoPorcentagem;
            String descontoProdutoCerto;

            // Reset for each load. precoAtual keeps the last price fetched in the promotion branch
            // from one line to the next.
            produtoDescricao = "";
            somaTotal = "0";
            somaFlex = "0";


            precoAtual = "";
            String sqCombinacao;
            String[] tabelas = {"requisicao_produto"};
            String[] colunas = {"rqp_controle", "rqp_cd_produto", "rqp_quantidade", "rqp_desconto", "rqp_valor",
                    "rqp_sequencia", "rqp_sq_combinacao", "rqp_flex"};
            String[] valoresFiltro = {"1000000"};
            String[] ordenacao = {"rqp_sequencia"};
            String semCombinacao = "N";

            // The working order's local lines, sorted by rqp_sequencia. The cursor is closed in
            // the finally block, even when the task returns early after a cancel.
            Cursor resultado = mydb.selectCMPPSi(tabelas, colunas, "rqp_controle=?", valoresFiltro, ordenacao);
            try
            {

                // Cancellation is checked once per line here and again before each publish, so a
                // cancelled task may still finish the lookups for the line it is on.
                while ((resultado.moveToNext()) && (!isCancelled()))
                {

                    //BUSCA DE DADOS PRODUTO
                    // Reset for each line, so a product with no row shows no description.
                    produtoDescricao = "";
                    String select = " SELECT Prd_descricao  FROM 's_database_entidade'.produto WHERE prd_controle = " + resultado.getString(resultado.getColumnIndex("rqp_cd_produto"));
                    valores.clear();
                    valores.add(select);
                    foiGRAVADO = false;
                    // Description lookup. On success the trimmed description replaces the empty
                    // value set above; on failure the line is shown with an empty description.
                    new DatabaseInterna.operacaoDatabaseInterna(activityReference.get(), true, "SELECT", valores, new DatabaseInterna.operacaoDatabaseInterna.AsyncResposta()
                    {
                        @Override
                        public void valorRetorno(boolean realizouOperacao, ResultSet resultado)
                        {
                            if (realizouOperacao)
                            {
                                if (resultado != null)
                                {
                                    try
                                    {
                                        if (resultado.next())
                                        {
                                            produtoDescricao = resultado.getString("prd_descricao").trim();
                                        }
                                        // Setting the flag here on cancel has no separate effect,
                                        // because it is set again two lines below on the same
                                        // path.
                                        if (isCancelled())
                                        {
                                            foiGRAVADO = true;
                                        }

                                        resultado.close();
                                        foiGRAVADO = true;
                                    }
                                    catch (SQLException e)
                                    {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            else
                            {
                                foiGRAVADO = true;
                            }
                            foiGRAVADO = true;
                        }
                    }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                    // Wait for the description lookup, which releases the wait on every path.
                    while (!foiGRAVADO)
                    {
                        try
                        {
                            Thread.sleep(10);
                        }
                        catch (InterruptedException e)
                        {
                            e.printStackTrace();
                        }
                    }
                    //BUSCA DADOS PRODUTOS

                    //BUSCA DADOS PRODUTO
                    valorTotal = bf.formataPreco(bf.subtracaoPSi(resultado.getString(resultado.getColumnIndex("rqp_valor")), resultado.getString(resultado.getColumnIndex("rqp_desconto"))));
                    descontoValor = resultado.getString(resultado.getColumnIndex("rqp_desconto"));
                    sequencia = resultado.getString(resultado.getColumnIndex("rqp_sequencia"));

                    sqCombinacao = resultado.getString(resultado.getColumnIndex("rqp_sq_combinacao"));

                    // Only the exact text "0" counts as no discount. Any other text, "0.00"
                    // included, takes the percentage path.
                    if (descontoValor.equals("0"))
                    {
                        //caso o produto nao tenha desconto
                        descontoPorcentagem = "0";
                        descontoProdutoCerto = "SIM";
                    }
                    else
                    {
                        //caso o produto tenha desconto, busca-se qual eh o desconto permitido para esse produto
                        descontoPorcentagem = bf.porcentagemCorreta(descontoValor, resultado.getString(resultado.getColumnIndex("rqp_valor")));
                        // descontoMinimoValor comes from bf.subtracaoPSi of the value and the
                        // discount, and is the figure the allowed discount is compared with below.
                        String descontoMinimoValor = bf.subtracaoPSi(resultado.getString(resultado.getColumnIndex("rqp_valor")), descontoValor);


                        // With the discount test on, the allowed discount for this client,
                        // product, current condition and quantity is fetched, and the line is
                        // flagged "NAO" or "SIM". With the test off, every discounted line is
                        // flagged "SIM".
                        if (utilizaTesteDesconto)
                        {
                            descontoPermitido = "";
                            foiGRAVADO = false;
                            new DatabaseInterna.descontoMaximoInternoV3(activityReference.get(), codigoCliente, resultado.getString(resultado.getColumnIndex("rqp_cd_produto")), controleCondicao, resultado.getString(resultado.getColumnIndex("rqp_quantidade")), new DatabaseInterna.descontoMaximoInternoV3.AsyncResposta()
                            {
                                @Override
                                public void valorRetorno(String descontoProdutov3, String porcentagemDescontoMinimav3)
                                {
                                    descontoPermitido = descontoProdutov3;
                                    foiGRAVADO = true;
                                }

                            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                            while (!foiGRAVADO)
                            {
                                try
                                {
                                    Thread.sleep(10);
                                }
                                catch (InterruptedException e)
                                {
                                    e.printStackTrace();
                                }
                            }
                            //valor permitido maior que o valor com desconto: desconto marcado como incorreto
                            if (bf.valorMaiorPSi(descontoPermitido, descontoMinimoValor))
                            {
                                descontoProdutoCerto = "NAO";
                            }
                            else
                            {
                                descontoProdutoCerto = "SIM";
                            }
                        }
                        else
                        {
                            descontoProdutoCerto = "SIM";
                        }
                    }

                    //VARIAVEL PRA RECEBER O RESULTADO DAS COMBINACOES
                    descCombinacao = "";
                    // The line's flex, formatted; it is added to somaFlex alongside the line
                    // total.
                    valorFlex = bf.formataPreco(resultado.getString(resultado.getColumnIndex("rqp_flex")));
                    //TESTA SE O PRODUTO ESTA EM ALGUMA PROMOCAO
                    promocao = "";
                    unidade = "";
                    estruturado = "";
                    // Membership passes only for codes in the received promotion list. While that
                    // list is still empty the array is [""], so a non-empty product code never
                    // matches.
                    if (listaPromocaoProdutosArray.size() > 0)
                    {
                        if (listaPromocaoProdutosArray.contains(resultado.getString(resultado.getColumnIndex("rqp_cd_produto"))))
                        {
                            foiGRAVADO = false;
                            // For a product in promotion, three lookups run in order: the current
                            // price for the client, then the promotion list built from that price,
                            // then the product unit. The second lookup needs precoAtual from the
                            // first, so each one waits for the previous one to finish.
                            new DatabaseInterna.precoProdutoInterno(activityReference.get(), codigoCliente, resultado.getString(resultado.getColumnIndex("rqp_cd_produto")), new DatabaseInterna.precoProdutoInterno.AsyncResposta()
                            {
                                @Override
                                public void valorRetorno(String precoProduto)
                                {
                                    precoAtual = bf.formataUnitario(activityReference.get(), precoProduto);
                                    foiGRAVADO = true;
                                }
                            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                            while (!foiGRAVADO)
                            {
                                try
                                {
                                    Thread.sleep(10);
                                }
                                catch (InterruptedException e)
                                {
                                    e.printStackTrace();
                                }
                            }

                            foiGRAVADO = false;
                            new DatabaseInterna.montaListaPromocaoInterno(activityReference.get(), listaPromocaoAtiva, resultado.getString(resultado.getColumnIndex("rqp_cd_produto")), precoAtual, new DatabaseInterna.montaListaPromocaoInterno.AsyncResposta()
                            {
                                @Override
                                public void valorRetorno(String listaPromocao)
                                {
                                    promocao = listaPromocao;
                                    foiGRAVADO = true;
                                }
                            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                            while (!foiGRAVADO)
                            {
                                try
                                {
                                    Thread.sleep(10);
                                }
                                catch (InterruptedException e)
                                {
                                    e.printStackTrace();
                                }
                            }

                            valores.clear();
                            valores.add(" SELECT prd_unidade  FROM 's_database_entidade'.produto WHERE Prd_controle =" + resultado.getString(resultado.getColumnIndex("rqp_cd_produto")));
                            foiGRAVADO = false;

                            new DatabaseInterna.operacaoDatabaseInterna(activityReference.get(), false, "SELECT", valores, new DatabaseInterna.operacaoDatabaseInterna.AsyncResposta()
                            {
                                @Override
                                public void valorRetorno(boolean realizouOperacao, ResultSet resultado)
                                {
                                    if (realizouOperacao)
                                    {
                                        if (resultado != null)
                                        {
                                            try
                                            {
                                                if (resultado.next())
                                                {
                                                    unidade = resultado.getString("prd_unidade").trim();
                                                }

                                                resultado.close();
                                                foiGRAVADO = true;
                                            }
                                            catch (SQLException e)
                                            {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                    foiGRAVADO = true;
                                }
                            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                            while (!foiGRAVADO)
                            {
                                try
                                {
                                    Thread.sleep(10);
                                }
                                catch (InterruptedException e)
                                {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    //TESTA SE O PRODUTO ESTA EM ALGUMA PROMOCAO

                    //TESTE COMBINACOES PRA VER SE O PRODUTO POSSUI
                    if (sqCombinacao.equals("0"))
                    {
                        PedidosPOJO SELECAO = new PedidosPOJO(resultado.getString(resultado.getColumnIndex("rqp_controle")), produtoDescricao, resultado.getString(resultado.getColumnIndex("rqp_cd_produto")),
                                bf.formataQuantidade(activityReference.get(), resultado.getString(resultado.getColumnIndex("rqp_quantidade"))), valorTotal, descontoPorcentagem, descontoProdutoCerto, sequencia, descCombinacao.trim(), valorFlex, promocao, unidade, estruturado);

                        // The totals are added before the cancel check, so a cancelled task's sums
                        // include one line that is never published. onProgressUpdate stops showing
                        // totals once the task is cancelled.
                        somaTotal = bf.somaPSi(somaTotal, valorTotal);
                        somaFlex = bf.somaPSi(somaFlex, valorFlex);

                        if (isCancelled())
                        {
                            // Returning here ends the task, and AsyncTask then calls onCancelled
                            // rather than onPostExecute, so no scroll happens.
                            return null;
                        }

                        publishProgress(SELECAO);
                    }
                    else
                    {
                        //BUSCANDO CONTROLE DO PRODUTO
                        combinacao01 = "0";
                        combinacao02 = "0";
                        combinacao03 = semCombinacao;
                        foiGRAVADO = false;

                        new DatabaseInterna.combinacoesProdutoInterno(activityReference.get(), resultado.getString(resultado.getColumnIndex("rqp_cd_produto")), new DatabaseInterna.combinacoesProdutoInterno.AsyncResposta()
                        {
                            @Override
                            public void valorRetorno(String combin01, String combin02, String combin03)
                            {
                                combinacao01 = combin01;
                                combinacao02 = combin02;
                                combinacao03 = combin03;
                                foiGRAVADO = true;
                            }
                        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                        while (!foiGRAVADO)
                        {
                            try
                            {
                                Thread.sleep(10);
                            }
                            catch (InterruptedException e)
                            {
                                e.printStackTrace();
                            }
                        }
                        //BUSCANDO CONTROLE DO PRODUTO

                        //TEMOS A COMBINACAO
                        if (!combinacao01.equals("0"))
                        {
                            //BUSCA DESCRICAO DA COMBINACAO

                            foiGRAVADO = false;

                            // The combination descriptions build descCombinacao. The first sets
                            // it, the second appends a space and its code, and the third replaces
                            // it. With first "A" and second "B" the text becomes "A B"; if a third
                            // code other than "N" is present, the text becomes that third code
                            // alone. The trimmed result goes into the line.
                            new DatabaseInterna.combinacaoInterna(activityReference.get(), 1, combinacao01, sqCombinacao, new DatabaseInterna.combinacaoInterna.AsyncResposta()
                            {
                                @Override
                                public void valorRetorno(String codigoCombinacao, String sequenciaCombinacao)
                                {
                                    descCombinacao = codigoCombinacao;
                                    foiGRAVADO = true;
                                }
                            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                            while (!foiGRAVADO)
                            {
                                try
                                {
                                    Thread.sleep(10);
                                }
                                catch (InterruptedException e)
                                {
                                    e.printStackTrace();
                                }
                            }

                        }

                        //Agora verifica o segundo controle
                        if (!combinacao02.equals("0"))
                        {
                            foiGRAVADO = false;

                            new DatabaseInterna.combinacaoInterna(activityReference.get(), 2, combinacao02, sqCombinacao, new DatabaseInterna.combinacaoInterna.AsyncResposta()
                            {
                                @Override
                                public void valorRetorno(String codigoCombinacao, String sequenciaCombinacao)
                                {
                                    descCombinacao = descCombinacao + " " + codigoCombinacao;
                                    foiGRAVADO = true;
                                }
                            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                            while (!foiGRAVADO)
                            {
                                try
                                {
                                    Thread.sleep(10);
                                }
                                catch (InterruptedException e)
                                {
                                    e.printStackTrace();
                                }
                            }
                        }

                        //E o 3o controle
                        if (!combinacao03.equals(semCombinacao))
                        {
                            foiGRAVADO = false;

                            new DatabaseInterna.combinacaoInterna(activityReference.get(), 3, combinacao03, sqCombinacao, new DatabaseInterna.combinacaoInterna.AsyncResposta()
                            {
                                @Override
                                public void valorRetorno(String codigoCombinacao, String sequenciaCombinacao)
                                {
                                    descCombinacao = codigoCombinacao;
                                    foiGRAVADO = true;
                                }
                            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                            while (!foiGRAVADO)
                            {
                                try
                                {
                                    Thread.sleep(10);
                                }
                                catch (InterruptedException e)
                                {
                                    e.printStackTrace();
                                }
                            }
                        }

                        PedidosPOJO SELECAO = new PedidosPOJO(resultado.getString(resultado.getColumnIndex("rqp_controle")), produtoDescricao, resultado.getString(resultado.getColumnIndex("rqp_cd_produto")),
                                bf.formataQuantidade(activityReference.get(), resultado.getString(resultado.getColumnIndex("rqp_quantidade"))), valorTotal, descontoPorcentagem, descontoProdutoCerto, sequencia, descCombinacao.trim(), valorFlex, promocao, unidade, estruturado);

                        somaTotal = bf.somaPSi(somaTotal, valorTotal);
                        somaFlex = bf.somaPSi(somaFlex, valorFlex);

                        if (isCancelled())
                        {
                            return null;
                        }

                        publishProgress(SELECAO);
                    }
                    //BUSCA TESTE COMBINACOES

                }
            }
            finally
            {
                resultado.close();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(PedidosPOJO... values)
        {
            if (!isCancelled())
            {
                // The totals are read from the task fields when the UI thread runs, so they may
                // already include lines published after this one.
                textviewValorTotal.setText(bf.formataPreco(somaTotal));

                if (temCalculoFlex)
                {
                    textViewValorFlex.setText(bf.formataPreco(somaFlex));
                }

                // Appends the line and notifies only the new last index: the third line makes the
                // size 3 and notifies index 2.
                LISTA_PRODUTOS.add(values[0]);
                adapter.notifyItemInserted(LISTA_PRODUTOS.size() - 1);
            }
        }

        @Override
        protected void onCancelled()
        {
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(Void aVoid)
        {
            // The first load that completes after onCreateView only increments the counter. Later
            // loads scroll to the last tapped card, which CenterSmoothScroller centres.
            if (contador > 0)
            {
                // A stored index beyond the list falls back to 0. With 5 lines, index 7 becomes 0
                // while index 3 stays.
                if (posicaoRecyclerview > LISTA_PRODUTOS.size())
                {
                    posicaoRecyclerview = 0;
                }

                RecyclerView.SmoothScroller smoothScroller = new CenterSmoothScroller(recyclerView.getContext());
                smoothScroller.setTargetPosition(posicaoRecyclerview);
                lm.startSmoothScroll(smoothScroller);
            }
            contador++;
        }
    }

    /**
     * Opens product selection in multiple mode. It differs from the single-product button below
     * only in the pedidosProdutos_ident_MULTIPLO value stored under identificador. The client
     * code, promotion lists and description stage travel as extras.
     */
    private final View.OnClickListener btnSelecaoMultipla = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            Intent i = new Intent(getContext(), SelecaoPRODUTOv3.class);
            i.putExtra(identificador, getString(R.string.pedidosProdutos_ident_MULTIPLO));
            i.putExtra(getString(R.string.pedidosProdutos_identificadorDois), codigoCliente);

            i.putExtra(getString(R.string.listaPromocaoAtiva_identificador), listaPromocaoAtiva);
            i.putExtra(getString(R.string.listaPromocaoProdutos_identificador), listaPromocaoProdutos);

            i.putExtra("ETAPADESCRICAO", tipoDescricao);

            startActivity(i);
        }
    };

    /**
     * Sends the same extras as multiple selection, but with the pedidosProdutos_ident_NORMAL mode
     * value.
     */
    private final View.OnClickListener btnSelecionarProduto = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            Intent i = new Intent(getContext(), SelecaoPRODUTOv3.class);
            i.putExtra(identificador, getString(R.string.pedidosProdutos_ident_NORMAL));
            i.putExtra(getString(R.string.pedidosProdutos_identificadorDois), codigoCliente);

            i.putExtra(getString(R.string.listaPromocaoAtiva_identificador), listaPromocaoAtiva);
            i.putExtra(getString(R.string.listaPromocaoProdutos_identificador), listaPromocaoProdutos);

            i.putExtra("ETAPADESCRICAO", tipoDescricao);

            startActivity(i);
        }
    };

    private final View.OnClickListener btnDesconto = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            boolean mensagemEspecial;

            mensagemEspecial = false;
            //PEDINDO PRA DIGITAR A PORCENTAGEM DE DESCONTO
            if (mensagemEspecial)
            {
                bf.mostraToast(context, "Descontos apenas dispon\u00edveis para condi\u00e7\u00e3o a vista", Toast.LENGTH_SHORT);
            }
            else
            {
                // Dialog that asks for one discount percentage to apply to every line of the
                // order.
                AlertDialog.Builder builder = new AlertDialog.Builder(context);

                LayoutInflater li = LayoutInflater.from(context);
                View customLayout = li.inflate(R.layout.alertbuilder_desconto_porcentagem, null);

                final EditText desconto = customLayout.findViewById(R.id.alertDialog_Descontoo);
                TextView botaoAplicarDesconto = customLayout.findViewById(R.id.alertDialog_BotaoAplicarDesconto);

                builder.setView(customLayout).setCancelable(true);
                final AlertDialog alert = builder.create();
                // ColorDrawable(0) is a fully transparent colour, so only the custom layout's own
                // background shows. requireNonNull throws if the dialog has no window.
                Objects.requireNonNull(alert.getWindow()).setBackgroundDrawable(new ColorDrawable(0));
                alert.show();

                //adiciona o limitador de porcentagem
                desconto.addTextChangedListener(new TextWatcher()
                {
                    // Text as it was before the edit, restored when the new value is rejected.
                    String valorAntigoDoCampo;

                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
                    {
                        valorAntigoDoCampo = charSequence.toString();
                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
                    {
                        // Rejects any text that bf.valorMaiorPSi reports as greater than "99": it
                        // restores the previous text and moves the cursor to the end. The setText
                        // call runs this watcher again with the earlier text.
                        if (bf.valorMaiorPSi(charSequence.toString(), "99"))
                        {
                            desconto.setText(valorAntigoDoCampo);
                            desconto.setSelection(desconto.length());
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable editable)
                    {

                    }
                });
                botaoAplicarDesconto.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        //APLICA DESCONTO NO PEDIDO INTEIRO
                        String pctDesconto = desconto.getText().toString();
                        // Empty input applies nothing and only closes the dialog. Otherwise the
                        // percentage is applied with freteControle, the promotion data, the flex
                        // option and the client code, and the dialog closes at once without
                        // waiting for the result.
                        if (!pctDesconto.equals(""))
                        {
                            new DatabaseInterna.aplicaDescontoRequisicaoInterno(context, freteControle, pctDesconto, listaPromocaoProdutosArray, listaPromocaoAtiva, temCalculoFlex, codigoCliente, new DatabaseInterna.aplicaDescontoRequisicaoInterno.AsyncResposta()
                            {
                                @Override
                                public void valorRetorno(boolean terminou)
                                {
                                    // After the discount is applied, any current load is cancelled
                                    // and a fresh load shows the updated lines and totals.
                                    bf.mostraToast(context, "Porcentagem de desconto foi aplicada aos produtos atuais do pedido.", Toast.LENGTH_SHORT);
                                    if (asynctaskPedidos != null)
                                    {
                                        asynctaskPedidos.cancel(true);
                                    }
                                    asynctaskPedidos = new carregaProdutosPedidoPSi(context, pedidoProduto_ValorTotal, pedidoProduto_FlexPedido, temCalculoFlex, adapter);
                                    asynctaskPedidos.execute();
                                }
                            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                        alert.dismiss();
                    }
                });

                //FINAL APLICA DESCONTO
            }
            //PEDINDO PRA DIGITAR A PORCENTAGEM DE DESCONTO
        }
    };

}
