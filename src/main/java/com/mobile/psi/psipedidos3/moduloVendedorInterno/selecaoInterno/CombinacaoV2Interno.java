/*
 * Shows one product's combinations (variants across up to two positions) for a fixed internal
 * order and lets the user browse them in two levels or review the rows already saved for that
 * product. onCreate reads the intent extras and preferences, then starts asynchronous price and
 * product-detail lookups and fills the promotion banner. It then either loads the edit list or
 * builds the combination lists. The two static AsyncTask subclasses run on a background thread.
 * Each one turns a chain of asynchronous DatabaseInterna calls into sequential steps by polling a
 * volatile flag, and hands its finished list back to the activity through a callback interface. On
 * leaving, the activity sets a result code from whether any requisicao_produto row exists for the
 * product, and raises reload flags in shared preferences.
 */
package com.mobile.psi.psipedidos3.moduloVendedorInterno.selecaoInterno;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.psi.psipedidos3.R;
import com.mobile.psi.psipedidos3.bancoDeDados.DbHelper;
import com.mobile.psi.psipedidos3.bancoDeDados.SharedPrefe;
import com.mobile.psi.psipedidos3.bancoDeFuncoes.BancoDeFuncoes;
import com.mobile.psi.psipedidos3.moduloVendedorInterno.DatabaseInterna;
import com.mobile.psi.psipedidos3.selecao.CombinacaoPOJO;
import com.mobile.psi.psipedidos3.selecao.PrimeiroAdapter;
import com.mobile.psi.psipedidos3.selecao.SegundoAdapter;

import java.lang.ref.WeakReference;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Three RecyclerViews share one screen, and only one or two are visible at a time: the edit list,
 * the first-level combination list, and the second-level list, which also shows single-level
 * products.
 */
public class CombinacaoV2Interno extends AppCompatActivity {
    private BancoDeFuncoes bf = new BancoDeFuncoes();
    /**
     * These are static so the static nested tasks can read them, because a static nested class can
     * only reach the outer class's static fields. Each onCreate overwrites them, so the latest
     * instance's values are the ones the tasks see.
     */
    private static String combinacao01,combinacao02,controleCliente,OPERACOES;
    /**
     * mostraProdutosComImagem is forced to false and passed unchanged to every SegundoAdapter. The
     * tem* flags tell estoqueProdutoInternoV2 which movement kinds to include in the stock figure.
     */
    private static boolean mostraProdutosComImagem,temCONTROLESALDO,temREQUISICAO,temORDEM_SERVICO;
    /**
     * combinacao03 is read from the extras but not used anywhere else in this class. ordenacao is
     * "1" or "2" and decides which combination position is listed first.
     */
    private String combinacao03,listaPromocao,controlePedido,modoSelecaoProduto,tipoUsuario,controleProduto,modo,unidadeProduto,ordenacao;
    /**
     * mostraEstoqueProdutos is fixed to true here, and mostraBloqueiaEstoqueZero comes from the
     * BLOQUEARESTOQUEZERO preference. Both are forwarded to SegundoAdapter.
     */
    private boolean mostraEstoqueProdutos,mostraBloqueiaEstoqueZero;
    /**
     * Obtained through DbHelper.getInstance and used on the main thread for counts, quantity
     * lookups and row removal.
     */
    private DbHelper mydb;
    //VIEWS
    private TextView preco,descricao,combinacaoPrimeira,campoPromocao,listaAtual,adicionaCombinacao,sair;
    private LinearLayout layoutCombinacaoPrimeira;
    private RecyclerView recyclerViewEdicao,recyclerViewPrimeiro,recyclerViewSegundo;
    private PrimeiroAdapter adapterPrimeiro;
    private SegundoAdapter adapterSegundo;
    /**
     * Switches the screen to the edit list, which holds the rows already stored for this product.
     */
    private final View.OnClickListener btnListaAtual = new View.OnClickListener() {
        @Override
        public void onClick(View v) {editaCombinacaoes();}
    };
    /**
     * Rebuilds the selection lists from the first level, hiding the edit list.
     */
    private final View.OnClickListener btnNovaCombinacao = new View.OnClickListener() {
        @Override
        public void onClick(View v) {montaListasCombinacao();}
    };
    /**
     * Close button. It does the same result-code work as onSuperBackPressed, but it also raises
     * the reload flags and calls finish() instead of the default back handling.
     */
    private final View.OnClickListener btnSair = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            // NORMAL mode reports whether anything was saved. With zero matching rows the result
            // is RESULT_FIRST_USER; with one or more it is RESULT_OK.
            if (modoSelecaoProduto.equals(getString(R.string.pedidosProdutos_ident_NORMAL))){
                // The WHERE clause is built by string concatenation, so both values must be plain
                // numeric control strings for the clause to stay valid SQL.
                String WHERE = " WHERE rqp_controle=" + controlePedido + " AND rqp_cd_produto="+ controleProduto + " ";
                if (mydb.countWhereTabela("requisicao_produto",WHERE)==0){
                    setResult(Activity.RESULT_FIRST_USER, intent);
                    bf.logPsi("MODO RESULT FIRST_USER");
                }else{
                    setResult(Activity.RESULT_OK, intent);
                    bf.logPsi("MODO RESULT OK");
                }
            }else{
                // MULTIPLO mode returns RESULT_FIRST_USER no matter how many rows were saved. Any
                // other mode sets no result, which leaves the caller with the activity's default
                // result.
                if (modoSelecaoProduto.equals(getString(R.string.pedidosProdutos_ident_MULTIPLO))) {
                    setResult(Activity.RESULT_FIRST_USER, intent);
                }
            }
            // The preferences are initialised again before writing, so the writes go through this
            // activity's context.
            SharedPrefe.inicializaSharedPreferences(CombinacaoV2Interno.this);
            // Both flags are set to true so the calling order screens know to reload their product
            // lists after this screen closes.
            SharedPrefe.atualizaBooleanSD("INTERNO_CARREGA_PRODUTOS_PEDIDO",true);
            SharedPrefe.atualizaBooleanSD("CARREGA_PRODUTOS_PEDIDO",true);
            finish();
        }
    };


    /**
     * Reads the configuration and the intent extras, wires up the views, then starts two async
     * lookups (price and product data). After that it shows either the edit list or the selection
     * lists, depending on the "modo" extra.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_combinacao_v2);
        SharedPrefe.inicializaSharedPreferences(this);
        tipoUsuario = SharedPrefe.leituraStringSD("TIPOVENDEDOR", "");
        mostraBloqueiaEstoqueZero = SharedPrefe.leituraBooleanSD("BLOQUEARESTOQUEZERO",false);
        // The ordering defaults to "1" when nothing is stored. Lines below may override it for
        // this session.
        ordenacao = SharedPrefe.leituraStringSD("ORDENACAO_COMBINACAO","1");

        mydb = DbHelper.getInstance(this);
        // Stock is always shown on this screen, and product images never are.
        mostraEstoqueProdutos = true;
        mostraProdutosComImagem = false;
        // An empty string for a preference turns the matching stock flag off. Any non-empty value
        // keeps it true.
        OPERACOES = SharedPrefe.leituraStringSD("INTERNO_CONTROLESALDO","");
        temCONTROLESALDO = true;
        temREQUISICAO = true;
        temORDEM_SERVICO = true;
        if (OPERACOES.equals("")){temCONTROLESALDO = false;}
        if (SharedPrefe.leituraStringSD("INTERNO_REQUISICAO","").equals("")){temREQUISICAO = false;}
        if (SharedPrefe.leituraStringSD("INTERNO_ORDEM","").equals("")){temORDEM_SERVICO = false;}
        // The same fixed order control value is used for every read, count and removal on this
        // screen and in both tasks.
        controlePedido = "1000000";
        //PEGA O CLIENTE SELECIONADO PARA PEGAR A TABELA DE PRECO CORRETA
        controleCliente = mydb.recebeValorSalvo(getString(R.string.SelecaoModuloClientes));


        // Objects.requireNonNull makes a missing extras bundle fail right here with a
        // NullPointerException. Each extra read in these lines must be present, because the code
        // later calls equals or equalsIgnoreCase on it.
        controleProduto = Objects.requireNonNull(getIntent().getExtras()).getString(getString(R.string.cmbv2_controleProduto));
        modo = Objects.requireNonNull(getIntent().getExtras()).getString(getString(R.string.cmbv2_modo));
        modoSelecaoProduto = Objects.requireNonNull(getIntent().getExtras()).getString(getString(R.string.cmbv2_ordenacao));

        //caso deseje-se recarregar um combinacao especifica
        combinacao01 = Objects.requireNonNull(getIntent().getExtras()).getString(getString(R.string.cmbv2_combinacao01));
        // An empty combinacao01 or combinacao02 means the product has only one combination
        // position.
        combinacao02 = Objects.requireNonNull(getIntent().getExtras()).getString(getString(R.string.cmbv2_combinacao02));
        combinacao03 = Objects.requireNonNull(getIntent().getExtras()).getString(getString(R.string.cmbv2_combinacao03));

        // A non-empty promotion list turns on the promotion banner in montaPromocaoInterno.
        listaPromocao = Objects.requireNonNull(getIntent().getExtras()).getString(getString(R.string.cmbv2_promocao));

        // Starts empty so the promotion message can be built before the product query returns; the
        // unit is filled in later.
        unidadeProduto = "";
        // When only one position exists, the ordering is forced to that position and also saved to
        // preferences. Example: combinacao01 = "" and combinacao02 = "X" gives ordenacao "2", so
        // montaListasCombinacao lists position 2 on its own. If both are empty, the second check
        // runs last and leaves "1".
        if (combinacao01.equalsIgnoreCase("") || combinacao02.equalsIgnoreCase("")){
            if (combinacao01.equalsIgnoreCase("")){//retorna a combinacao 02
                SharedPrefe.atualizaStringSD("ORDENACAO_COMBINACAO","2");
                ordenacao = "2";
            }
            if (combinacao02.equalsIgnoreCase("")) {//retorna a combinacao 01
                SharedPrefe.atualizaStringSD("ORDENACAO_COMBINACAO","1");
                ordenacao = "1";
            }
        }
        //VIEWS
        preco = findViewById(R.id.combinacaov2_preco);
        descricao = findViewById(R.id.combinacaov2_descricaoProduto);
        combinacaoPrimeira = findViewById(R.id.combinacaov2_combinacaoPrimeira);
        layoutCombinacaoPrimeira = findViewById(R.id.layout_Combinacaoselecionada);
        campoPromocao = findViewById(R.id.combinacaov2_promocao);
        listaAtual = findViewById(R.id.combinacaov2_botaoLista);
        // Each button is bound to one of the listener fields declared above.
        listaAtual.setOnClickListener(btnListaAtual);
        adicionaCombinacao = findViewById(R.id.combinacaov2_botaoNova);
        adicionaCombinacao.setOnClickListener(btnNovaCombinacao);
        ImageView ordenacaoCombinacao = findViewById(R.id.combinacaov2_ordenacao);
        sair = findViewById(R.id.combinacaov2_botaoSair);
        sair.setOnClickListener(btnSair);

        // Toggles only the stored preference, not the current ordenacao field, so the lists on
        // screen keep their order until the activity is opened again, as the toast says.
        ordenacaoCombinacao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ordenacao.equals("1")){
                    SharedPrefe.atualizaStringSD("ORDENACAO_COMBINACAO","2");
                }else{
                    SharedPrefe.atualizaStringSD("ORDENACAO_COMBINACAO","1");
                }
                bf.mostraToast(CombinacaoV2Interno.this,"Atenção, a combinação será invertida na próxima vez que este programa for aberto.",Toast.LENGTH_SHORT);
            }
        });

        // Each RecyclerView needs its own LayoutManager instance, because a LayoutManager can be
        // attached to only one RecyclerView.
        RecyclerView.LayoutManager layoutManager1 = new LinearLayoutManager(this);
        RecyclerView.LayoutManager layoutManager2 = new LinearLayoutManager(this);
        RecyclerView.LayoutManager layoutManager3 = new LinearLayoutManager(this);

        recyclerViewEdicao = findViewById(R.id.combinacaov2_recyclerviewUm);
        // setHasFixedSize tells RecyclerView that adapter changes do not change the view's own
        // size, which lets it skip relayout.
        recyclerViewEdicao.setHasFixedSize(true);
        recyclerViewEdicao.setLayoutManager(layoutManager1);
        recyclerViewPrimeiro = findViewById(R.id.combinacaov2_recyclerviewDois);
        recyclerViewPrimeiro.setHasFixedSize(true);
        recyclerViewPrimeiro.setLayoutManager(layoutManager2);
        recyclerViewSegundo = findViewById(R.id.combinacaov2_recyclerviewTres);
        recyclerViewSegundo.setHasFixedSize(true);
        recyclerViewSegundo.setLayoutManager(layoutManager3);

        //primeira ação da classe para pegar o valore do produto do vendedor interno
        new DatabaseInterna.precoProdutoInterno(this, controleCliente, controleProduto, new DatabaseInterna.precoProdutoInterno.AsyncResposta() {
            @Override
            public void valorRetorno(String precoProduto) {
                // Shows the formatted base price, then reapplies the promotion. When a promotion
                // list exists, montaPromocaoInterno overwrites this text with the promotion price,
                // whichever of the two lookups finishes last.
                preco.setText(bf.formataUnitario(CombinacaoV2Interno.this,precoProduto));
                montaPromocaoInterno();
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        ArrayList<String> valoresP = new ArrayList<>();
        // The query string is built by concatenation with the product control value. It runs
        // against the product table, qualified by the entity schema name in quotes.
        String selectDadosProduto = " SELECT "
                + "Prd_alternativo,"
                + "Prd_estruturado,"
                + "prd_descricao,"
                + "prd_unidade "
                + " FROM 's_database_entidade'.produto "
                + " WHERE prd_controle =" + controleProduto;
        valoresP.add(selectDadosProduto);

        // The boolean true and "SELECT" select a read operation in DatabaseInterna. The reply
        // comes back through valorRetorno as a JDBC ResultSet.
        new DatabaseInterna.operacaoDatabaseInterna(CombinacaoV2Interno.this, true, "SELECT", valoresP, new DatabaseInterna.operacaoDatabaseInterna.AsyncResposta() {
            @Override
            public void valorRetorno(boolean realizouOperacao, ResultSet resultado) {
                // Nothing happens when the operation failed or returned no ResultSet, so the
                // description and unit stay blank.
                if (realizouOperacao && resultado != null) {//SE REALIZOU A OPERACAO COM SUCESSO E O RESULTADO NÃO É NULO
                    try {
                        if (resultado.next()) {
                            // Only the first row is read. The column labels differ in case from
                            // the SELECT list, and they are matched case-insensitively by JDBC
                            // getString(String).
                            descricao.setText(resultado.getString("Prd_descricao").trim());
                            unidadeProduto = resultado.getString("prd_unidade").trim();
                            // Rebuilt now that the unit is known, so the promotion message can
                            // include it.
                            montaPromocaoInterno();
                        }
                        // The ResultSet is closed even when it had no row. An SQLException is only
                        // printed.
                        resultado.close();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        // This first call fills the banner right away. The two callbacks above repeat it once the
        // price and the unit arrive.
        montaPromocaoInterno();
        // Only the exact "edicao" mode, ignoring case, opens the edit list. Every other value
        // opens the selection lists.
        if (modo.equalsIgnoreCase("edicao")){
            editaCombinacaoes();
        }else{
            montaListasCombinacao();
        }
        ActionBar ab = getSupportActionBar();
        // Shows the up arrow, which onOptionsItemSelected routes to onSuperBackPressed.
        if (ab!=null)ab.setDisplayHomeAsUpEnabled(true);//acrescenta a seta na action bar
    }

    /**
     * Inflates the menu that holds the version entry handled below.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_versao, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow takes the same path as the system back button, so the result code is set in
        // both cases.
        if (item.getItemId()== android.R.id.home){//ação ao pressionar a seta de voltar ou alguma outra ação
            onSuperBackPressed();
            return true;
        }
        // Opens the release-notes dialog, then falls through to the superclass handler.
        if (item.getItemId() == R.id.versaoAtualSistema) {
            bf.montaAlertDialogNotasDeAtualizacao(CombinacaoV2Interno.this);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Routes the system back press through the method that sets the result code.
     */
    @Override
    public void onBackPressed() {
        onSuperBackPressed();
    }

    /**
     * Sets the same result codes as the close button but does not write the reload preferences.
     * super.onBackPressed then closes the activity with that result.
     */
    public void onSuperBackPressed() {
        Intent intent = new Intent();
        if (modoSelecaoProduto.equals(getString(R.string.pedidosProdutos_ident_NORMAL))) {//modo NORMAL
            String WHERE = " WHERE rqp_controle=" + controlePedido + " AND rqp_cd_produto=" + controleProduto + " ";
            if (mydb.countWhereTabela("requisicao_produto", WHERE) == 0) {
                setResult(Activity.RESULT_FIRST_USER, intent);
            } else {//caso tenha informado algum item na combinação
                setResult(Activity.RESULT_OK, intent);
            }
        } else {
            if (modoSelecaoProduto.equals(getString(R.string.pedidosProdutos_ident_MULTIPLO))) {
                setResult(Activity.RESULT_FIRST_USER, intent);
            }
        }
        super.onBackPressed();
    }

    /**
     * Shows the promotion banner and price. retornaPromocaoDetalhes takes the promotion list and
     * the quantity already ordered for this product, and returns an array. Here index 2 is used as
     * the displayed price, and indexes 0 to 2 are passed to the message builder.
     */
    private void montaPromocaoInterno(){
        // With an empty promotion list the banner, price and listener are left untouched.
        if (!listaPromocao.equalsIgnoreCase("")) {
            campoPromocao.setVisibility(View.VISIBLE);
            // The quantity is read again on every call, so changes to items in the adapters show
            // up when they call back through atualizaPrecoPromo.
            String QUANTIDADE_PRODUTO_ATUAL = mydb.retornaQuantidade_CombinacaoPromocao(controlePedido,controleProduto);
            String [] valoresPromocao = bf.retornaPromocaoDetalhes(listaPromocao,QUANTIDADE_PRODUTO_ATUAL);
            String mensagemPromocao = bf.montaMensagemPromocao(unidadeProduto,valoresPromocao[0],valoresPromocao[1],valoresPromocao[2]);
            campoPromocao.setText(mensagemPromocao);
            // This replaces the base price set by the price lookup.
            preco.setText(valoresPromocao[2]);
            // Tapping the banner opens a dialog with the full promotion list for the product's
            // unit.
            campoPromocao.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    bf.montaAlerDialogPromocoes(CombinacaoV2Interno.this,unidadeProduto,listaPromocao);
                }
            });
        }
    }

    /**
     * Shows only the edit RecyclerView and loads the stored rows for this order and product into a
     * SegundoAdapter in "edicao" mode.
     */
    private void editaCombinacaoes(){
        layoutCombinacaoPrimeira.setVisibility(View.GONE);
        recyclerViewPrimeiro.setVisibility(View.GONE);
        recyclerViewSegundo.setVisibility(View.GONE);
        recyclerViewEdicao.setVisibility(View.VISIBLE);

        // Uses plain execute(), which runs on AsyncTask's serial executor, unlike the
        // THREAD_POOL_EXECUTOR calls in onCreate.
        new carregaCombinacoesEdicaoPSi(this, controlePedido, controleProduto, combinacao01,combinacao02, new carregaCombinacoesEdicaoPSi.AsyncRespostaCMB() {
            @Override
            public void valorRetorno(List<CombinacaoPOJO> LISTA_CMB) {
                adapterSegundo = new SegundoAdapter(CombinacaoV2Interno.this, LISTA_CMB,"edicao",mostraProdutosComImagem,mostraEstoqueProdutos,mostraBloqueiaEstoqueZero,listaPromocao, new SegundoAdapter.MyAdapterListener() {
                    @Override
                    public void cliqueRemove(View v, int position) {//REMOVE O ITEM CLICADO DA LISTA E DA TABELA DE ITENS
                        // The database row is removed first. Its sequence is looked up from the
                        // combination control of the tapped item, while LISTA_CMB still holds it
                        // at that position.
                        mydb.removeProdutoPedido(controlePedido,controleProduto,mydb.sequenciaCombinacaoPedido(controlePedido,controleProduto,LISTA_CMB.get(position).getmControleCombinacao()));
                        // After removal the list shrinks. notifyItemRangeChanged then rebinds the
                        // rows that shifted up, so their positions passed to the listener stay
                        // correct.
                        LISTA_CMB.remove(position);
                        adapterSegundo.notifyItemRemoved(position);
                        adapterSegundo.notifyItemRangeChanged(position,LISTA_CMB.size());
                    }
                },new SegundoAdapter.atualizaPrecoPromocao() {
                    @Override
                    public void atualizaPrecoPromo(String precoProdutoAtual) {
                        // Any quantity change in a row rebuilds the promotion banner and price.
                        montaPromocaoInterno();
                    }
                });
                recyclerViewEdicao.setAdapter(adapterSegundo);
            }
        }).execute();
    }

    /**
     * Builds the first list for the position chosen by ordenacao. For a two-position product, a
     * tap on a first-level item loads the matching second-level items. For a single-position
     * product the items go straight into the second list.
     */
    private void montaListasCombinacao(){
        layoutCombinacaoPrimeira.setVisibility(View.GONE);
        recyclerViewEdicao.setVisibility(View.GONE);
        recyclerViewPrimeiro.setVisibility(View.VISIBLE);
        recyclerViewSegundo.setVisibility(View.GONE);
        //ajusta a ordenação da combinação
        if (ordenacao.equals("1")){
            // The first-level load passes position "1", the first combination, and an empty second
            // argument. That sends the task down its single-query branch.
            new carregaCombinacaoListaPSi(CombinacaoV2Interno.this, controlePedido, controleProduto,"1",ordenacao, combinacao01,"",new carregaCombinacaoListaPSi.AsyncRespostaLIS() {
                @Override
                public void valorRetorno(List<CombinacaoPOJO> LIS_CMB) {
                    // With no second position, the returned items are already enriched with
                    // quantity and stock. They go into the second-level list directly, and the
                    // first list is hidden.
                    if (combinacao02.equals("")){
                        recyclerViewPrimeiro.setVisibility(View.GONE);
                        recyclerViewSegundo.setVisibility(View.VISIBLE);
                        // The remove listener is empty outside edit mode, so rows here cannot be
                        // deleted.
                        adapterSegundo = new SegundoAdapter(CombinacaoV2Interno.this, LIS_CMB,"",mostraProdutosComImagem,mostraEstoqueProdutos,mostraBloqueiaEstoqueZero,listaPromocao, new SegundoAdapter.MyAdapterListener() {
                            @Override
                            public void cliqueRemove(View v, int position) {}
                        },new SegundoAdapter.atualizaPrecoPromocao() {
                            @Override
                            public void atualizaPrecoPromo(String precoProdutoAtual) {
                                montaPromocaoInterno();
                            }
                        });
                        recyclerViewSegundo.setAdapter(adapterSegundo);
                    }else {
                        // With two positions, the items carry only code, reference and
                        // description, which are enough for the first-level cards.
                        adapterPrimeiro = new PrimeiroAdapter(CombinacaoV2Interno.this, LIS_CMB, new PrimeiroAdapter.MyAdapterListener() {
                            @Override
                            public void cliqueCardview(View v, int position) {
                                // The first list is swapped for the second one, and the chosen
                                // first-level item is shown in a header as reference plus
                                // description.
                                recyclerViewPrimeiro.setVisibility(View.GONE);
                                recyclerViewSegundo.setVisibility(View.VISIBLE);
                                String cmbSelecionada = LIS_CMB.get(position).getmControleCombinacao();
                                layoutCombinacaoPrimeira.setVisibility(View.VISIBLE);
                                String textoCMb = LIS_CMB.get(position).getmReferencia() + " " + LIS_CMB.get(position).getmDescricao();
                                combinacaoPrimeira.setText(textoCMb.trim());

                                // Loads position "2" of combinacao02, passing the tapped sequence
                                // as the first argument. With both arguments non-empty, the task
                                // uses its second branch and builds combined controls from the
                                // selected sequence and each row's sequence.
                                new carregaCombinacaoListaPSi(CombinacaoV2Interno.this, controlePedido, controleProduto,"2",ordenacao, cmbSelecionada,combinacao02,new carregaCombinacaoListaPSi.AsyncRespostaLIS() {
                                    @Override
                                    public void valorRetorno(List<CombinacaoPOJO> LIS_CMB) {
                                        adapterSegundo = new SegundoAdapter(CombinacaoV2Interno.this, LIS_CMB,"",mostraProdutosComImagem,mostraEstoqueProdutos,mostraBloqueiaEstoqueZero,listaPromocao, new SegundoAdapter.MyAdapterListener() {
                                            @Override
                                            public void cliqueRemove(View v, int position) {}
                                        },new SegundoAdapter.atualizaPrecoPromocao() {
                                            @Override
                                            public void atualizaPrecoPromo(String precoProdutoAtual) {
                                                montaPromocaoInterno();
                                            }
                                        });
                                        recyclerViewSegundo.setAdapter(adapterSegundo);
                                    }
                                }).execute();

                            }
                        });
                        // Nothing reaches the second list until a card is tapped.
                        recyclerViewPrimeiro.setAdapter(adapterPrimeiro);
                    }

                }
            }).execute();
        }

        // A separate check rather than an else, so an ordenacao value other than "1" or "2" loads
        // no list.
        if (ordenacao.equals("2")){
            // Mirrors the "1" branch with the positions swapped: position "2" of combinacao02 is
            // listed first.
            new carregaCombinacaoListaPSi(CombinacaoV2Interno.this, controlePedido, controleProduto,"2",ordenacao, combinacao02,"",new carregaCombinacaoListaPSi.AsyncRespostaLIS() {
                @Override
                public void valorRetorno(List<CombinacaoPOJO> LIS_CMB) {
                    // With no first position, the position-2 items are shown directly in the
                    // second list.
                    if (combinacao01.equals("")){
                        recyclerViewPrimeiro.setVisibility(View.GONE);
                        recyclerViewSegundo.setVisibility(View.VISIBLE);
                        adapterSegundo = new SegundoAdapter(CombinacaoV2Interno.this, LIS_CMB,"",mostraProdutosComImagem,mostraEstoqueProdutos,mostraBloqueiaEstoqueZero,listaPromocao, new SegundoAdapter.MyAdapterListener() {
                            @Override
                            public void cliqueRemove(View v, int position) {}
                        },new SegundoAdapter.atualizaPrecoPromocao() {
                            @Override
                            public void atualizaPrecoPromo(String precoProdutoAtual) {
                                montaPromocaoInterno();
                            }
                        });
                        recyclerViewSegundo.setAdapter(adapterSegundo);
                    }else {
                        adapterPrimeiro = new PrimeiroAdapter(CombinacaoV2Interno.this, LIS_CMB, new PrimeiroAdapter.MyAdapterListener() {
                            @Override
                            public void cliqueCardview(View v, int position) {
                                recyclerViewPrimeiro.setVisibility(View.GONE);
                                recyclerViewSegundo.setVisibility(View.VISIBLE);
                                String cmbSelecionada = LIS_CMB.get(position).getmControleCombinacao();
                                layoutCombinacaoPrimeira.setVisibility(View.VISIBLE);
                                String textoCMb = LIS_CMB.get(position).getmReferencia() + " " + LIS_CMB.get(position).getmDescricao();
                                combinacaoPrimeira.setText(textoCMb.trim());

                                // Loads position "1" of combinacao01. Because tipoOrdenacao is
                                // "2", the task puts each row's sequence first when it builds the
                                // combined control. The position-1 sequence therefore comes first
                                // in both orderings.
                                new carregaCombinacaoListaPSi(CombinacaoV2Interno.this, controlePedido, controleProduto,"1",ordenacao,cmbSelecionada,combinacao01, new carregaCombinacaoListaPSi.AsyncRespostaLIS() {
                                    @Override
                                    public void valorRetorno(List<CombinacaoPOJO> LIS_CMB) {
                                        adapterSegundo = new SegundoAdapter(CombinacaoV2Interno.this, LIS_CMB,"",mostraProdutosComImagem,mostraEstoqueProdutos,mostraBloqueiaEstoqueZero,listaPromocao, new SegundoAdapter.MyAdapterListener() {
                                            @Override
                                            public void cliqueRemove(View v, int position) {}
                                        },new SegundoAdapter.atualizaPrecoPromocao() {
                                            @Override
                                            public void atualizaPrecoPromo(String precoProdutoAtual) {
                                                montaPromocaoInterno();
                                            }
                                        });
                                        recyclerViewSegundo.setAdapter(adapterSegundo);
                                    }
                                }).execute();

                            }
                        });
                        recyclerViewPrimeiro.setAdapter(adapterPrimeiro);
                    }

                }
            }).execute();
        }

    }

    /**
     * Background task behind the edit list. It reads the saved requisicao_produto rows for the
     * order and product, in rqp_sequencia order. For each row it resolves the combination
     * description, reference and available stock, one lookup at a time, and delivers the list on
     * the main thread.
     */
    private static class carregaCombinacoesEdicaoPSi extends AsyncTask<Void, Void, List<CombinacaoPOJO>> {
        // usar weak reference para que não acabe acontecendo um loop de referência.
        BancoDeFuncoes bf = new BancoDeFuncoes();
        /**
         * Holding only a WeakReference to the context keeps a running task from keeping the
         * activity in memory.
         */
        private final WeakReference<Context> activityReference;
        private final String controlePedido;
        private final String controleProduto;
        private final String combinacao01;
        private final String combinacao02;
        /**
         * volatile so the main thread's write in a callback is seen by the polling loop on this
         * background thread.
         */
        private volatile boolean foiGravado;
        /**
         * Filled by the callbacks and read after each wait. Because they are instance fields, a
         * value from an earlier row stays if a later lookup is skipped.
         */
        private String descCombinacao,referencia,precoProdutoO,disponivel;
        /**
         * Invoked from onPostExecute with the finished list.
         */
        private final AsyncRespostaCMB  retorno;

        /**
         * Contract for receiving the finished edit list.
         */
        public interface AsyncRespostaCMB {
            void valorRetorno(List<CombinacaoPOJO> lista);

        }

        /**
         * Takes the order and product controls plus the two combination lists, and the callback
         * for the result.
         */
        public carregaCombinacoesEdicaoPSi(Context context, String controlePED, String controlePRD,String combinacao01,String combinacao02 , AsyncRespostaCMB retorno) {
            activityReference = new WeakReference<>(context);
            this.controlePedido = controlePED;
            this.controleProduto = controlePRD;
            this.combinacao01 = combinacao01;
            this.combinacao02 = combinacao02;
            this.retorno = retorno;
        }

        /**
         * Each async DatabaseInterna call is followed by a loop that sleeps in 10 ms steps until
         * its callback sets foiGravado. That way the price, descriptions and stock for a row are
         * all known before its item is built.
         */
        @Override
        protected List<CombinacaoPOJO> doInBackground(Void... voids) {
            List<CombinacaoPOJO> LISTA = new ArrayList<>();

            // DbHelper is obtained from the weakly held context, which must still be reachable
            // when the task starts.
            DbHelper mydb = DbHelper.getInstance(activityReference.get());
            String imagemCaminho;

            // The flag is reset before each lookup so the wait that follows blocks until that
            // lookup's callback runs.
            foiGravado = false;
            // One price lookup per task, and every item gets that price. The client control comes
            // from the activity's static field.
            new DatabaseInterna.precoProdutoInterno(activityReference.get(), controleCliente, controleProduto, new DatabaseInterna.precoProdutoInterno.AsyncResposta() {
                @Override
                public void valorRetorno(String precoProduto) {
                    precoProdutoO = precoProduto;
                    foiGravado = true;
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            while (!foiGravado) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            foiGravado = false;


            // Only rqp_valor, rqp_quantidade and rqp_sq_combinacao are read from the cursor below.
            // The rows are filtered by order and product with bound arguments and sorted by
            // rqp_sequencia.
            String camposTabela[] = new String[]{"rqp_controle", "rqp_cd_produto", "rqp_quantidade", "rqp_desconto", "rqp_valor", "rqp_sequencia", "rqp_sq_combinacao", "rqp_combinacao03"};
            Cursor resultado = mydb.selectCMPPSi(new String[]{"requisicao_produto"}, camposTabela, "rqp_controle=? AND rqp_cd_produto=? ", new String[]{controlePedido, controleProduto}, new String[]{"rqp_sequencia"});

            try {
                // Reset once before the loop, not per row.
                descCombinacao = "";
                referencia = "";
                imagemCaminho = "";
                disponivel = "";
                while (resultado.moveToNext()) {
                    // rqp_sq_combinacao is the combination key passed to each detail and stock
                    // lookup for that row.
                    String sqCombinacao = resultado.getString(resultado.getColumnIndex("rqp_sq_combinacao"));
                    // For position 1, the description replaces the previous value.
                    if (!combinacao01.equals("")) {
                        // BUSCA A DESCRICAO DA COMBINACAO 01
                        foiGravado = false;
                        new DatabaseInterna.retornaCombinacaoInternaDetalhesInterna(activityReference.get(), "1", combinacao01, sqCombinacao, new DatabaseInterna.retornaCombinacaoInternaDetalhesInterna.AsyncResposta() {
                            @Override
                            public void valorRetorno(String codigoCombinacao, String sequenciaCombinacao, String referenciaCombinacao) {
                                descCombinacao = codigoCombinacao;
                                referencia = referenciaCombinacao;
                                foiGravado = true;
                            }
                        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        while (!foiGravado) {
                            try {
                                Thread.sleep(10);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }

                    }

                    // For position 2, the code is appended after the position-1 code with a space.
                    // The reference is overwritten, so when both positions exist the item shows
                    // the position-2 reference.
                    if (!combinacao02.equals("")) {
                        // BUSCA A DESCRICAO DA COMBINACAO 02
                        foiGravado = false;
                        new DatabaseInterna.retornaCombinacaoInternaDetalhesInterna(activityReference.get(), "2", combinacao02, sqCombinacao, new DatabaseInterna.retornaCombinacaoInternaDetalhesInterna.AsyncResposta() {
                            @Override
                            public void valorRetorno(String codigoCombinacao, String sequenciaCombinacao, String referenciaCombinacao) {
                                descCombinacao = descCombinacao + " " + codigoCombinacao;
                                referencia = referenciaCombinacao;
                                foiGravado = true;
                            }
                        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        while (!foiGravado) {
                            try {
                                Thread.sleep(10);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    foiGravado = false;
                    // Stock for this row's combination, computed with the activity's static
                    // movement flags and operations string.
                    new DatabaseInterna.estoqueProdutoInternoV2(activityReference.get(),
                            temCONTROLESALDO,temREQUISICAO,temORDEM_SERVICO,OPERACOES,
                            controleProduto, controlePedido, sqCombinacao,
                            new DatabaseInterna.estoqueProdutoInternoV2.AsyncResposta() {
                        @Override
                        public void valorRetorno(String estoqueProduto, String estoqueEstoque) {
                            String editaEstoque = bf.formataPreco(estoqueProduto);
                            // Zero and negative stock are both shown as "0". For example, a
                            // formatted "-3" becomes "0", while "5" is kept as "5".
                            if (bf.valorMenorPSi(editaEstoque, "0") || bf.valorIgualPSi(editaEstoque, "0")) {editaEstoque = "0";}
                            disponivel = editaEstoque;
                            foiGravado = true;
                        }
                    }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    while (!foiGravado) {
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    // CRIA OBJETO DO TIPO CombinacaoPOJO PARA ACRESCENTAR NA LISTA
                    CombinacaoPOJO CMBATUAL = new CombinacaoPOJO(controlePedido, controleProduto, sqCombinacao, referencia.trim() , descCombinacao.trim() ,resultado.getString(resultado.getColumnIndex("rqp_valor")), resultado.getString(resultado.getColumnIndex("rqp_quantidade")),resultado.getString(resultado.getColumnIndex("rqp_quantidade")),imagemCaminho,disponivel,controleCliente,precoProdutoO);
                    LISTA.add(CMBATUAL);
                }
            } finally {
                // The cursor is closed even if building an item throws. Setting the flag leaves
                // the wait loop after it with nothing to wait for.
                resultado.close();
                foiGravado = true;
            }

            while (!foiGravado) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return LISTA;
        }

        /**
         * Runs on the main thread, so the callback can create adapters and touch views.
         */
        @Override
        protected void onPostExecute(List<CombinacaoPOJO> CMBATUAL) {
            retorno.valorRetorno(CMBATUAL);

        }
    }

    /**
     * Background task behind the selection lists. It reads active combination_produto rows for one
     * combination and position, ordered by cmp_seq_apr. Depending on its arguments, it returns
     * bare items for the first-level cards, or items enriched with quantity and stock for the
     * second list.
     */
    private static class carregaCombinacaoListaPSi extends AsyncTask<Void, Void, List<CombinacaoPOJO>> {
        // usar weak reference para que não acabe acontecendo um loop de referência.
        BancoDeFuncoes bf = new BancoDeFuncoes();
        private final WeakReference<Context> activityReference;
        private final String controlePedido;
        private final String controleProduto;
        /**
         * The position value ("1" or "2") goes into cmp_posicao.
         */
        private final String controlePosicao;
        /**
         * Copied from the activity's ordenacao. It decides the argument order when combined
         * controls are built.
         */
        private final String tipoOrdenacao;
        /**
         * On a first-level call this is the combination to query. On a second-level call it is the
         * tapped first-level sequence.
         */
        private final String combinacaoPrimeira;
        /**
         * Empty on first-level calls. Non-empty marks a second-level call and names the
         * combination to query.
         */
        private String combinacaoSegunda;
        private volatile boolean foiGravado;
        /**
         * Shared between the database callback and this thread, and overwritten for each row.
         */
        private String descCombinacao,controleCombinacao,referencia,precoProdutoO,disponivel;
        private final AsyncRespostaLIS  retorno;

        /**
         * Contract for receiving a finished list.
         */
        public interface AsyncRespostaLIS {
            void valorRetorno(List<CombinacaoPOJO> lista);
        }
        /**
         * Stores the order and product controls, the position, the ordering, both combination
         * arguments and the callback.
         */
        public carregaCombinacaoListaPSi(Context context, String controlePED, String controlePRD, String controlePOSICAO, String tipoOrdenacao,String combinacaoPrimeira,String combinacaoSegunda, AsyncRespostaLIS retorno) {
            activityReference = new WeakReference<>(context);
            this.controlePedido = controlePED;
            this.controleProduto = controlePRD;
            this.controlePosicao = controlePOSICAO;
            this.tipoOrdenacao = tipoOrdenacao;
            this.combinacaoPrimeira = combinacaoPrimeira;
            this.combinacaoSegunda = combinacaoSegunda;
            this.retorno = retorno;
        }
        /**
         * Like the edit task, it waits for each async call with a 10 ms polling loop, so the price
         * is known before any item is built.
         */
        @Override
        protected List<CombinacaoPOJO> doInBackground(Void... voids) {
            String imagemCaminho,quantidade;
            ArrayList<String> valores = new ArrayList<>();
            List<CombinacaoPOJO> LISTA_PREVIA = new ArrayList<>();
            List<CombinacaoPOJO> LISTA = new ArrayList<>();
            DbHelper mydb = DbHelper.getInstance(activityReference.get());
            foiGravado = false;
            controleCombinacao = "";
            referencia = "";
            descCombinacao = "";
            disponivel = "";
            foiGravado = false;
            // Every item in the returned list carries this single price.
            new DatabaseInterna.precoProdutoInterno(activityReference.get(), controleCliente, controleProduto, new DatabaseInterna.precoProdutoInterno.AsyncResposta() {
                @Override
                public void valorRetorno(String precoProduto) {
                    precoProdutoO = precoProduto;
                    foiGravado = true;
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            while (!foiGravado) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            // First-level or single-position call: a non-empty first argument with an empty second
            // one. Any other pair goes to the second-level branch.
            if(!combinacaoPrimeira.equals("") & combinacaoSegunda.equals("")){
                // The combination and position values are put into the SQL in single quotes. Rows
                // whose cmp_inativo is 'S' are left out.
                valores.add(" SELECT cmp_codigo, cmp_sequencia, cmp_referencia "
                        + " FROM 's_database_entidade'.combinacao_produto"
                        + " WHERE  cmp_controle = '" + combinacaoPrimeira + "'"
                        + " AND  cmp_posicao = '" + controlePosicao + "'"
                        + " AND  cmp_inativo <> 'S' "
                        + " ORDER BY cmp_seq_apr ");
                foiGravado=false;
                new DatabaseInterna.operacaoDatabaseInterna(activityReference.get(), true, "SELECT", valores, new DatabaseInterna.operacaoDatabaseInterna.AsyncResposta() {
                    @Override
                    public void valorRetorno(boolean realizouOperacao, ResultSet resultado) {
                        if (realizouOperacao && resultado != null) {//SE REALIZOU A OPERACAO COM SUCESSO E O RESULTADO NÃO É NULO
                            try {
                                if (resultado.next()) {
                                    do {
                                        // Stops reading rows once the task is cancelled. The rows
                                        // read so far are kept.
                                        if (isCancelled()) break;
                                        descCombinacao = resultado.getString("cmp_codigo").trim();
                                        referencia = resultado.getString("cmp_referencia").trim();
                                        controleCombinacao = resultado.getString("cmp_sequencia").trim();
                                        CombinacaoPOJO CMBATUAL = new CombinacaoPOJO(controlePedido, controleProduto, controleCombinacao, referencia.trim(), descCombinacao.trim(),"","","","","",controleCliente,precoProdutoO);
                                        // This reads the activity's static combinacao01 and
                                        // combinacao02. With both set, the product has two
                                        // positions, so the items go straight to LISTA for the
                                        // cards. Otherwise they go to LISTA_PREVIA and are
                                        // enriched below.
                                        if (!combinacao01.equalsIgnoreCase("") &&  !combinacao02.equalsIgnoreCase("") ){
                                            LISTA.add(CMBATUAL);
                                        }else{
                                            LISTA_PREVIA.add(CMBATUAL);
                                        }

                                    } while (resultado.next());
                                }
                                resultado.close();
                                // The flag is also set after the try block, so the wait ends even
                                // when the query fails or returns no ResultSet. LISTA is then
                                // returned empty.
                                foiGravado=true;
                            } catch (SQLException e) {
                                e.printStackTrace();
                            }
                        }
                        foiGravado = true;
                    }
                }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                while (!foiGravado) {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // Runs only for single-position products, because on two-position first-level
                // calls LISTA_PREVIA stays empty. The do-while is safe to start, since the size
                // check guarantees at least one item.
                if (LISTA_PREVIA.size() > 0 ){
                    int posicao = 0;
                    do {
                        //pega a quantidade do item específicio do item informado previamente
                        controleCombinacao = LISTA_PREVIA.get(posicao).getmControleCombinacao();
                        referencia = LISTA_PREVIA.get(posicao).getmReferencia();
                        descCombinacao = LISTA_PREVIA.get(posicao).getmDescricao();
                        imagemCaminho = "";
                        // The quantity already saved for this combination in the order, read
                        // synchronously from the local database.
                        quantidade = mydb.retornaQuantidadeCombinacao(controlePedido,controleProduto,controleCombinacao);
                        foiGravado = false;
                        // Stock is looked up and clamped to "0" when zero or negative, the same as
                        // in the edit task.
                        new DatabaseInterna.estoqueProdutoInternoV2(activityReference.get(),temCONTROLESALDO, temREQUISICAO, temORDEM_SERVICO,OPERACOES, controleProduto, controlePedido, controleCombinacao,new DatabaseInterna.estoqueProdutoInternoV2.AsyncResposta() {
                            @Override
                            public void valorRetorno(String estoqueProduto, String estoqueEstoque) {
                                String editaEstoque = bf.formataPreco(estoqueProduto);
                                if (bf.valorMenorPSi(editaEstoque, "0") || bf.valorIgualPSi(editaEstoque, "0")) {editaEstoque = "0";}
                                disponivel = editaEstoque;
                                foiGravado = true;
                            }
                        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        while (!foiGravado) {
                            try {
                                Thread.sleep(10);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        // The price fills both the value and the price slots, and the saved
                        // quantity fills two slots.
                        CombinacaoPOJO CMBATUAL = new CombinacaoPOJO(controlePedido, controleProduto, controleCombinacao, referencia.trim(), descCombinacao.trim(),precoProdutoO,quantidade,quantidade,imagemCaminho,disponivel,controleCliente,precoProdutoO);
                        LISTA.add(CMBATUAL);
                        posicao++;
                    }while (posicao <= LISTA_PREVIA.size()-1);
                }
            }else{
                // The list is cleared before use, even though it is still empty at this point.
                valores.clear();
                // Queries the other combination at the given position, using combinacaoSegunda as
                // cmp_controle.
                valores.add(" SELECT cmp_codigo, cmp_sequencia, cmp_referencia "
                        + " FROM 's_database_entidade'.combinacao_produto"
                        + " WHERE  cmp_controle = '" + combinacaoSegunda+ "'"
                        + " AND  cmp_posicao = '" + controlePosicao+ "'"
                        + " AND  cmp_inativo <> 'S' "
                        + " ORDER BY cmp_seq_apr ");
                foiGravado=false;
                new DatabaseInterna.operacaoDatabaseInterna(activityReference.get(), true, "SELECT", valores, new DatabaseInterna.operacaoDatabaseInterna.AsyncResposta() {
                    @Override
                    public void valorRetorno(boolean realizouOperacao, ResultSet resultado) {
                        if (realizouOperacao && resultado != null) {//SE REALIZOU A OPERACAO COM SUCESSO E O RESULTADO NÃO É NULO
                            try {
                                if (resultado.next()) {
                                    do {
                                        if (isCancelled()) break;
                                        descCombinacao = resultado.getString("cmp_codigo").trim();
                                        referencia = resultado.getString("cmp_referencia").trim();
                                        controleCombinacao = resultado.getString("cmp_sequencia").trim();

                                        // Builds the full control from the two sequences, with the
                                        // position-1 sequence first. With ordering "1", the
                                        // selected first-level sequence comes from position 1, so
                                        // it goes first. With ordering "2", the selected one is
                                        // from position 2, so the row's sequence goes first. The
                                        // empty third argument is passed unchanged.
                                        if (tipoOrdenacao.equals("1")){
                                            controleCombinacao = bf.montaCombinacaoNumero(combinacaoPrimeira,resultado.getString("cmp_sequencia"),"");
                                      }
                                        if (tipoOrdenacao.equals("2")){
                                            controleCombinacao = bf.montaCombinacaoNumero(resultado.getString("cmp_sequencia"),combinacaoPrimeira,"");
                                        }

                                        CombinacaoPOJO CMBATUAL = new CombinacaoPOJO(controlePedido, controleProduto, controleCombinacao, referencia.trim(), descCombinacao.trim(),"","","","","",controleCliente,precoProdutoO);
                                        // In this branch every row is enriched, because a
                                        // second-level item needs its quantity and stock.
                                        LISTA_PREVIA.add(CMBATUAL);
                                    } while (resultado.next());
                                }
                                resultado.close();
                                foiGravado=true;
                            } catch (SQLException e) {
                                e.printStackTrace();
                            }
                        }
                        foiGravado = true;
                    }
                }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                while (!foiGravado) {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // Same enrichment as above, but keyed by the combined control, so the quantity and
                // stock refer to the complete combination.
                if (LISTA_PREVIA.size() > 0 ){
                    int posicao = 0;
                    do {
                        //pega a quantidade do item específicio do item informado previamente
                        controleCombinacao = LISTA_PREVIA.get(posicao).getmControleCombinacao();
                        referencia = LISTA_PREVIA.get(posicao).getmReferencia();
                        descCombinacao = LISTA_PREVIA.get(posicao).getmDescricao();
                        imagemCaminho = "";
                        // Looked up by the combined control built above.
                        quantidade = mydb.retornaQuantidadeCombinacao(controlePedido,controleProduto,controleCombinacao);
                        foiGravado = false;
                        new DatabaseInterna.estoqueProdutoInternoV2(activityReference.get(),temCONTROLESALDO, temREQUISICAO, temORDEM_SERVICO,OPERACOES, controleProduto, controlePedido, controleCombinacao,new DatabaseInterna.estoqueProdutoInternoV2.AsyncResposta() {
                            @Override
                            public void valorRetorno(String estoqueProduto, String estoqueEstoque) {
                                String editaEstoque = bf.formataPreco(estoqueProduto);
                                if (bf.valorMenorPSi(editaEstoque, "0") || bf.valorIgualPSi(editaEstoque, "0")) {editaEstoque = "0";}
                                disponivel = editaEstoque;
                                foiGravado = true;
                            }
                        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        while (!foiGravado) {
                            try {
                                Thread.sleep(10);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        // Each enriched item carries the combined control, which identifies the
                        // complete combination for this order and product.
                        CombinacaoPOJO CMBATUAL = new CombinacaoPOJO(controlePedido, controleProduto, controleCombinacao, referencia.trim(), descCombinacao.trim(),precoProdutoO,quantidade,quantidade,imagemCaminho,disponivel,controleCliente,precoProdutoO);
                        LISTA.add(CMBATUAL);
                        posicao++;
                    }while (posicao <= LISTA_PREVIA.size()-1);
                }
            }

            // Returns an empty list when the query gives no rows or fails.
            return LISTA;
        }
        /**
         * Delivers the list on the main thread to the callback given by montaListasCombinacao.
         */
        @Override
        protected void onPostExecute(List<CombinacaoPOJO> CMBATUAL) {
            retorno.valorRetorno(CMBATUAL);
        }
    }

}
