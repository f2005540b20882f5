/*
 * Lets the user choose up to three combination values for the product in the current order and
 * saves the choice to shared preferences under "PRDSQCOMBINACAO". onCreate reads the product's
 * combination codes and any earlier choice, then starts montaCombinacao tasks. Each task queries
 * combinacao_produto on a background thread and passes its rows back through AsyncResposta, where
 * adapters for the two RecyclerViews are built. Card clicks toggle the three combinacaoMontada
 * fields, and the add button joins them with montaCombinacaoNumero before closing. When positions
 * 1 and 2 are both used, a pick in the first list starts a second task that fills the second list;
 * montaCombinacaoNajo is a similar task that returns CmbPOJO items for position 2.
 */
package com.mobile.psi.psipedidos3.moduloPedidos.produtoDetalhes;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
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
import com.mobile.psi.psipedidos3.selecao.SelecaoPOJO;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Screen state is the three selection fields below, which the click listeners change and the add
 * button reads; an empty string means nothing is picked at that position.
 */
public class CombinacaoProduto extends AppCompatActivity {

    /**
     * Shared helper that builds the combined number from the three selections and shows the
     * toasts.
     */
    private final BancoDeFuncoes bf = new BancoDeFuncoes();
    private RecyclerView recyclerView1;
    private RecyclerView recyclerView2;
    /**
     * Sequence picked for position 1; the listener closures reassign it, so it is a field and not
     * a local variable.
     */
    private String combinacaoMontada;
    /**
     * Sequence picked for position 2; it is reset whenever position 1 changes in the two-list
     * case.
     */
    private String combinacaoMontada2;
    /**
     * Sequence picked for position 3, used only when the product has a position-3 combination.
     */
    private String combinacaoMontada3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_combinacao_produto);

        // INICIA O SHAREDPREFERENCES

        SharedPrefe.inicializaSharedPreferences(this);

        // RECUPERA O VALOR ATUAL DA COMBINAÇÃO

        String combinacaoRecebida = SharedPrefe.leituraStringSD("PRDSQCOMBINACAO", "");

        // RECEBE VALORES DA DB

        DbHelper mydb = DbHelper.getInstance(this);

        // The second element of recebeValoresPedido is the product key that every later query and
        // stock lookup uses.
        String controleProduto = mydb.recebeValoresPedido()[1];

        // Three codes, one per position; the branches below test each for "" to decide which lists
        // to build.
        String[] valoresCombinacao = mydb.retornaCombinacaoProduto(controleProduto);
        final String combinacao01 = valoresCombinacao[0];
        final String combinacao02 = valoresCombinacao[1];
        String combinacao03 = valoresCombinacao[2];

        // The earlier saved choice is split per position here, so each adapter starts with the
        // stored value as its current selection.
        combinacaoMontada = mydb.retornaCombinacao01("SEQUENCIA", combinacao01, combinacaoRecebida);
        combinacaoMontada2 = mydb.retornaCombinacao02( "SEQUENCIA", combinacao02, combinacaoRecebida);
        combinacaoMontada3 = mydb.retornaCombinacao03("SEQUENCIA", combinacao03, combinacaoRecebida);

        // MAPEAMENTO

        TextView cmbPrd_Desc = findViewById(R.id.combinacaoProduto_descricao);

        // A TextView acts as the add button.
        TextView cmbPrd_Adiciona = findViewById(R.id.botao_combinacaoProduto);

        // SETA TEXTVIEW

        cmbPrd_Desc.setText(mydb.produtoDescricao(controleProduto));

        // BOTÃO ADICIONAR

        cmbPrd_Adiciona.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Joins the three selections; an empty result is treated as no pick at all.
                String combinacaoAtual = bf.montaCombinacaoNumero(combinacaoMontada, combinacaoMontada2, combinacaoMontada3);

                // COM DUAS COMBINAÇÕES NO PRODUTO, AMBAS DEVEM SER SELECIONADAS
                if (combinacaoAtual.equals("")){

                    bf.mostraToast(CombinacaoProduto.this, "Combinação deve ser selecionada.", Toast.LENGTH_SHORT);

                } else if (!combinacao01.equals("") && !combinacao02.equals("") && (combinacaoMontada.equals("") || combinacaoMontada2.equals(""))){

                    // Reached when the product uses positions 1 and 2 but only one of them is
                    // picked; position 3 is not checked here.
                    bf.mostraToast(CombinacaoProduto.this, "Duas combinações devem ser selecionadas.", Toast.LENGTH_SHORT);

                } else {

                    // The preference is written before finish(), so the stored value is in place
                    // once the screen closes.
                    SharedPrefe.atualizaStringSD("PRDSQCOMBINACAO", combinacaoAtual);

                    finish();
                }
            }
        });

        // RECYCLERVIEW

        recyclerView1 = findViewById(R.id.combinacaoProduto_recyclerview1);
        // recyclerView2 only gets a layout manager and becomes visible in the branch where
        // positions 1 and 2 are both present.
        recyclerView2 = findViewById(R.id.combinacaoProduto_recyclerview2);

        // A LayoutManager can belong to only one RecyclerView, so the second list gets its own
        // instance further down.
        RecyclerView.LayoutManager lmt = new LinearLayoutManager(this);
        recyclerView1.setLayoutManager(lmt);

        // CASO HAJA COMBINAÇÃO NA POSIÇÃO 03, EXIBE APENAS ELA NO RECYCLERVIEW

        if (!combinacao03.equals("")){

            // A position-3 code overrides the other two: only combinacao03 is passed, so the task
            // takes its position-3 branch and fills just the first list.
            new montaCombinacao(this, controleProduto, "", "", combinacao03, new montaCombinacao.AsyncResposta() {
                @Override
                public void valorRetorno(final List<SelecaoPOJO> LISTA_CMB) {

                    // Tapping the selected row again clears the choice, and tapping another row
                    // replaces it. For example, with combinacaoMontada3 "5", a tap on the row
                    // whose getmCampo1 is "5" sets "", and a tap on "7" sets "7".
                    CombinacaoProdutoAdapter adapter1 = new CombinacaoProdutoAdapter(LISTA_CMB, CombinacaoProduto.this, combinacaoMontada3, new CombinacaoProdutoAdapter.MyAdapterListener() {
                        @Override
                        public void cliqueCardview(View v, int position) {

                            if (combinacaoMontada3.equals(LISTA_CMB.get(position).getmCampo1())) {
                                combinacaoMontada3 = "";
                            } else {
                                combinacaoMontada3 = LISTA_CMB.get(position).getmCampo1();
                            }
                        }
                    });

                    // The callback runs from onPostExecute on the main thread, which is why the
                    // adapter can be attached here.
                    recyclerView1.setAdapter(adapter1);

                }
            }).execute();

        } else {

            // 01.00 -- APENAS A PRIMEIRA COMBINAÇÃO
            // EXECUTA TASK SE SÓ A COMBINACAO 01 ESTIVER PREENCHIDA
            if (!combinacao01.equals("") && combinacao02.equals("")) {

                // Only position 1 is used: the task receives just combinacao01 and lists
                // position-1 rows with their stock.
                new montaCombinacao(this, controleProduto, combinacao01, "", "", new montaCombinacao.AsyncResposta() {
                    @Override
                    public void valorRetorno(final List<SelecaoPOJO> LISTA_CMB) {

                        CombinacaoProdutoAdapter adapter1 = new CombinacaoProdutoAdapter(LISTA_CMB, CombinacaoProduto.this, combinacaoMontada, new CombinacaoProdutoAdapter.MyAdapterListener() {
                            @Override
                            public void cliqueCardview(View v, int position) {

                                // Same toggle as above, applied to the position-1 selection.
                                if (combinacaoMontada.equals(LISTA_CMB.get(position).getmCampo1())) {
                                    combinacaoMontada = "";
                                } else {
                                    combinacaoMontada = LISTA_CMB.get(position).getmCampo1();
                                }
                            }
                        });

                        recyclerView1.setAdapter(adapter1);

                    }
                }).execute();

            }

            // 02.00 -- APENAS A SEGUNDA COMBINAÇÃO
            // EXECUTA TASK SE SÓ A COMBINACAO 02 ESTIVER PREENCHIDA
            if (combinacao01.equals("") && !combinacao02.equals("")) {

                // Only position 2 is used: with combinacao01 empty, the task reaches its last
                // branch, which queries position 2 alone.
                new montaCombinacao(this, controleProduto, "", combinacao02, "", new montaCombinacao.AsyncResposta() {
                    @Override
                    public void valorRetorno(final List<SelecaoPOJO> LISTA_CMB) {

                        CombinacaoProdutoAdapter adapter1 = new CombinacaoProdutoAdapter(LISTA_CMB, CombinacaoProduto.this, combinacaoMontada2, new CombinacaoProdutoAdapter.MyAdapterListener() {
                            @Override
                            public void cliqueCardview(View v, int position) {

                                // Same toggle, applied to the position-2 selection.
                                if (combinacaoMontada2.equals(LISTA_CMB.get(position).getmCampo1())) {
                                    combinacaoMontada2 = "";
                                } else {
                                    combinacaoMontada2 = LISTA_CMB.get(position).getmCampo1();
                                }

                            }
                        });

                        recyclerView1.setAdapter(adapter1);

                    }
                }).execute();

            }

            // 03.00 -- COMBINAÇÃO 01 E COMBINAÇÃO 02 -- AMBAS PREENCHIDAS

            if(!combinacao01.equals("") && !combinacao02.equals("")) {

                // The second list appears only when the product has both positions.
                recyclerView2.setVisibility(View.VISIBLE);

                RecyclerView.LayoutManager lmt1 = new LinearLayoutManager(this);
                recyclerView2.setLayoutManager(lmt1);

                // 03.01 -- Task para montar combinação 01 e ver se possui estoque.

                new montaCombinacao(this,controleProduto, combinacao01, "", "", new montaCombinacao.AsyncResposta() {
                    @Override
                    public void valorRetorno(final List<SelecaoPOJO> LISTA_CMB) {

                        // The first list shows position-1 options. Its listener decides what the
                        // second list shows, because position-2 stock depends on the position-1
                        // pick.
                        CombinacaoProdutoAdapter adapter1 = new CombinacaoProdutoAdapter(LISTA_CMB, CombinacaoProduto.this, combinacaoMontada, new CombinacaoProdutoAdapter.MyAdapterListener() {
                            @Override
                            public void cliqueCardview(View v, int position) {

                                if (combinacaoMontada.equals(LISTA_CMB.get(position).getmCampo1())) {
                                    combinacaoMontada = "";

                                    // Removing the position-1 pick empties the second list, since
                                    // its rows only make sense for a chosen position-1 value.
                                    List<SelecaoPOJO> LISTA_LIMPA = new ArrayList<>();

                                    // The empty adapter gets a listener that does nothing, because
                                    // it has no rows to click.
                                    CombinacaoProdutoAdapter adapter2 = new CombinacaoProdutoAdapter(LISTA_LIMPA, CombinacaoProduto.this, combinacaoMontada2, new CombinacaoProdutoAdapter.MyAdapterListener() {
                                        @Override
                                        public void cliqueCardview(View v, int position) {

                                        }
                                    });

                                    recyclerView2.setAdapter(adapter2);

                                } else {

                                    // The new position-1 sequence is passed as the task's
                                    // combinacao01, next to the position-2 code. The task then
                                    // takes its two-parameter branch and computes stock for each
                                    // pair.
                                    combinacaoMontada = LISTA_CMB.get(position).getmCampo1();

                                    // 03.02 -- Task para montar combinação 02 de acordo com 01 e ver se possui estoque.

                                    new montaCombinacao(CombinacaoProduto.this,controleProduto, combinacaoMontada, combinacao02, "", new montaCombinacao.AsyncResposta() {
                                        @Override
                                        public void valorRetorno(final List<SelecaoPOJO> LISTA_CMB) {

                                            // The old position-2 pick belonged to the previous
                                            // position-1 value, so it is cleared before the new
                                            // adapter is created and no row starts selected.
                                            combinacaoMontada2 = "";

                                            CombinacaoProdutoAdapter adapter2 = new CombinacaoProdutoAdapter(LISTA_CMB, CombinacaoProduto.this, combinacaoMontada2, new CombinacaoProdutoAdapter.MyAdapterListener() {
                                                @Override
                                                public void cliqueCardview(View v, int position) {

                                                    // Toggle for the second list, the same as in the
                                                    // single-list cases.
                                                    if (combinacaoMontada2.equals(LISTA_CMB.get(position).getmCampo1())) {
                                                        combinacaoMontada2 = "";
                                                    } else {
                                                        combinacaoMontada2 = LISTA_CMB.get(position).getmCampo1();
                                                    }

                                                }
                                            });

                                            // Replaces whatever adapter the second list held
                                            // before.
                                            recyclerView2.setAdapter(adapter2);
                                        }
                                    }).execute();

                                }

                            }
                        });

                        // The first list's adapter is attached when the position-1 query finishes.
                        recyclerView1.setAdapter(adapter1);

                    }
                }).execute();

                // 03.02 -- Task para montar combinação 02 de acordo com 01 e ver se possui estoque.

                if (!combinacaoMontada2.equals("")){

                    // This runs only when a position-2 choice was restored, and it fills the
                    // second list right away from the restored position-1 value without waiting
                    // for a tap.
                    new montaCombinacao(this,controleProduto, combinacaoMontada, combinacao02, "", new montaCombinacao.AsyncResposta() {
                        @Override
                        public void valorRetorno(final List<SelecaoPOJO> LISTA_CMB) {

                            CombinacaoProdutoAdapter adapter2 = new CombinacaoProdutoAdapter(LISTA_CMB, CombinacaoProduto.this, combinacaoMontada2, new CombinacaoProdutoAdapter.MyAdapterListener() {
                                @Override
                                public void cliqueCardview(View v, int position) {

                                    if (combinacaoMontada2.equals(LISTA_CMB.get(position).getmCampo1())) {
                                        combinacaoMontada2 = "";
                                    } else {
                                        combinacaoMontada2 = LISTA_CMB.get(position).getmCampo1();
                                    }

                                }
                            });

                            // The listener here works like the one set after a fresh position-1
                            // pick, but it keeps the restored position-2 selection.
                            recyclerView2.setAdapter(adapter2);
                        }
                    }).execute();
                }


            }
        }

        // ACTIONBAR

        ActionBar ab = getSupportActionBar();
        // getSupportActionBar returns null when the theme has no action bar.
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
        }

    }

    // BOTÃO SETINHA/HOME ACTIVITIES - Permite VOLTAR

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow behaves like the back key: the screen closes without saving.
        if (item.getItemId() == android.R.id.home) {
            onSuperBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Calls the framework back handling directly; onBackPressed and the up arrow both go through
     * it.
     */
    public void onSuperBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Back never stores the selection; only the add button writes the preference.
        onSuperBackPressed();
    }

    // TASK

    public static class montaCombinacao extends AsyncTask<Void, Void, List<SelecaoPOJO>> {

        /**
         * A weak reference, so a pending task does not keep the activity alive. get() can return
         * null once the activity has been collected.
         */
        private final WeakReference<Context> activityReference;
        private final AsyncResposta retorno;

        /**
         * Product key used in every stock lookup.
         */
        private final String controleProduto;
        /**
         * In the two-parameter case this holds the chosen position-1 sequence, not a control code;
         * see the caller inside the position-1 listener.
         */
        private final String combinacao01;
        private final String combinacao02;
        /**
         * The branch is picked by which of these strings are empty: position 3 first, then both 1
         * and 2, then 1 alone, then 2 alone.
         */
        private final String combinacao03;

        /**
         * Builds the stock lookup key from the sequence values.
         */
        BancoDeFuncoes bf = new BancoDeFuncoes();

        // CONSTRUTOR

        public montaCombinacao(Context context, String controlePRD, String CMB01, String CMB02, String CMB03, AsyncResposta retorno) {
            activityReference = new WeakReference<>(context);
            controleProduto = controlePRD;
            combinacao01 = CMB01;
            combinacao02 = CMB02;
            combinacao03 = CMB03;
            this.retorno = retorno;
        }

        @Override
        protected List<SelecaoPOJO> doInBackground(Void... voids) {

            // Stays empty when every code is "" or the query finds no rows, so the callback can
            // receive an empty list.
            List<SelecaoPOJO> LISTA_RESULTADOS = new ArrayList<>();

            DbHelper mydb = DbHelper.getInstance(activityReference.get());

            // CASO SEJA COMBINAÇÃO DE 3 ITENS

            if (!combinacao03.equals("")){

                // Reads active position-3 rows for the code, ordered by cmp_seq_apr as an integer.
                // The CAST puts "10" after "9" instead of between "1" and "2" as text sorting
                // would.
                Cursor resCmb = mydb.selectCMPPSi(new String[]{"combinacao_produto"},
                        new String[]{"cmp_codigo", "cmp_sequencia", "cmp_referencia"},
                        "cmp_controle =? AND cmp_posicao=? AND cmp_inativo<>'S' ",
                        new String[]{combinacao03, "3"},
                        new String[]{" CAST(cmp_seq_apr AS INT) "});

                try {
                    while (resCmb.moveToNext()) {
                        // The sequence becomes the row's selection value; the listeners compare
                        // getmCampo1 with the saved selection.
                        String sequenciaCombinacao = resCmb.getString(resCmb.getColumnIndex("cmp_sequencia"));

                        // The label is reference, a space, and code; the trim further down removes
                        // the space at either end when one part is blank.
                        String combinacao = resCmb.getString(resCmb.getColumnIndex("cmp_referencia")) + " " +
                                resCmb.getString(resCmb.getColumnIndex("cmp_codigo"));

                        // For position 3 the stock key holds only the third slot.
                        String controleCombinacao = bf.montaCombinacaoNumero("", "", sequenciaCombinacao);

                        // Each row does its own stock query, so the cost grows with the number of
                        // rows.
                        String estoque = mydb.retornaCombinacaoEstoque(controleProduto, controleCombinacao);

                        SelecaoPOJO SELECAO = new SelecaoPOJO(sequenciaCombinacao, combinacao.trim(), estoque);

                        LISTA_RESULTADOS.add(SELECAO);
                    }
                } finally {
                    // The finally block closes the cursor even if a column lookup throws.
                    resCmb.close();
                }

            }

            // 01 - COMBINAÇÕES COM 02 PARÂMETROS
            // 02 - COMBINAÇÕES COM 01 PARÂMETRO
            else {

                // Two-parameter case: the position-2 rows are listed, and the stock for each
                // depends on the position-1 sequence already chosen.
                if (!combinacao01.equals("") && !combinacao02.equals("")) {

                    // Same query shape as above, but for position 2 and the combinacao02 code.
                    Cursor resCmb = mydb.selectCMPPSi(new String[]{"combinacao_produto"},
                            new String[]{"cmp_codigo", "cmp_sequencia", "cmp_referencia"},
                            "cmp_controle =? AND cmp_posicao=? AND cmp_inativo<>'S' ",
                            new String[]{combinacao02, "2"},
                            new String[]{" CAST(cmp_seq_apr AS INT) "});

                    try {
                        while (resCmb.moveToNext()) {
                            String sequenciaCombinacao = resCmb.getString(resCmb.getColumnIndex("cmp_sequencia"));

                            String combinacao = resCmb.getString(resCmb.getColumnIndex("cmp_referencia")) + " " +
                                    resCmb.getString(resCmb.getColumnIndex("cmp_codigo"));

                            // Pairs the chosen position-1 sequence with each position-2 row. For
                            // example, chosen "3" and row "8" give montaCombinacaoNumero("3", "8",
                            // "").
                            String controleCombinacao = bf.montaCombinacaoNumero(combinacao01, sequenciaCombinacao, "");

                            String estoque = mydb.retornaCombinacaoEstoque(controleProduto, controleCombinacao);

                            SelecaoPOJO SELECAO = new SelecaoPOJO(sequenciaCombinacao, combinacao.trim(), estoque);

                            LISTA_RESULTADOS.add(SELECAO);
                        }

                    } finally {

                        resCmb.close();
                    }

                } else if (!combinacao01.equals("")){

                    // SELECT ORDENANDO PELO VALOR INTEIRO DE cmp_seq_apr
                    Cursor resCmb = mydb.selectCMPPSi(new String[]{"combinacao_produto"},
                            new String[]{"cmp_codigo", "cmp_sequencia", "cmp_referencia"},
                            "cmp_controle =? AND cmp_posicao=? AND cmp_inativo<>'S' ",
                            new String[]{combinacao01, "1"},
                            new String[]{" CAST(cmp_seq_apr AS INT) "});

                    // The cursor is closed in finally, as in the other branches.
                    try {

                        while (resCmb.moveToNext()) {
                            String sequenciaCombinacao = resCmb.getString(resCmb.getColumnIndex("cmp_sequencia"));

                            String combinacao = resCmb.getString(resCmb.getColumnIndex("cmp_referencia")) + " " +
                                    resCmb.getString(resCmb.getColumnIndex("cmp_codigo"));

                            // Position 1 alone: the sequence goes in the first slot and the other
                            // slots stay empty.
                            String controleCombinacao = bf.montaCombinacaoNumero(sequenciaCombinacao, "", "");

                            String estoque = mydb.retornaCombinacaoEstoque(controleProduto, controleCombinacao);

                            SelecaoPOJO SELECAO = new SelecaoPOJO(sequenciaCombinacao, combinacao.trim(), estoque);

                            LISTA_RESULTADOS.add(SELECAO);
                        }
                    } finally {
                        resCmb.close();
                    }

                } else if (!combinacao02.equals("")){

                    // Position 2 alone, reached only when combinacao01 is empty.
                    Cursor resCmb = mydb.selectCMPPSi(new String[]{"combinacao_produto"},
                            new String[]{"cmp_codigo", "cmp_sequencia", "cmp_referencia"},
                            "cmp_controle =? AND cmp_posicao=? AND cmp_inativo<>'S' ",
                            new String[]{combinacao02, "2"},
                            new String[]{" CAST(cmp_seq_apr AS INT) "});

                    try {
                        while (resCmb.moveToNext()) {
                            String sequenciaCombinacao = resCmb.getString(resCmb.getColumnIndex("cmp_sequencia"));

                            String combinacao = resCmb.getString(resCmb.getColumnIndex("cmp_referencia")) + " " +
                                    resCmb.getString(resCmb.getColumnIndex("cmp_codigo"));

                            // The stock key leaves position 1 empty because no position-1 value
                            // applies.
                            String controleCombinacao = bf.montaCombinacaoNumero("", sequenciaCombinacao, "");

                            String estoque = mydb.retornaCombinacaoEstoque(controleProduto, controleCombinacao);

                            SelecaoPOJO SELECAO = new SelecaoPOJO(sequenciaCombinacao, combinacao.trim(), estoque);

                            LISTA_RESULTADOS.add(SELECAO);
                        }

                    } finally {

                        resCmb.close();
                    }
                }
            }

            // The list order follows the cursor order, which is the integer order of cmp_seq_apr.
            return LISTA_RESULTADOS;
        }

        @Override
        protected void onPostExecute(List<SelecaoPOJO> selecaoPOJOS) {
            // onPostExecute runs on the main thread, so the callback can build adapters and touch
            // views.
            retorno.valorRetorno(selecaoPOJOS);
        }

        public interface AsyncResposta {
            /**
             * Receives the finished list. Callers above build their adapters inside it and keep
             * the list for position lookups on click.
             */
            void valorRetorno(List<SelecaoPOJO> lista);
        }
    }

    // TASK

    public static class montaCombinacaoNajo extends AsyncTask<Void, Void, List<CmbPOJO>> {

        /**
         * Held weakly for the same reason as in montaCombinacao.
         */
        private final WeakReference<Context> activityReference;
        private final AsyncRespostaNj retorno;

        private final String controleProduto;
        private final String combinacao02;
        private final String combinacao01;

        /**
         * Builds the position-2 stock key.
         */
        BancoDeFuncoes bf = new BancoDeFuncoes();

        // CONSTRUTOR

        public montaCombinacaoNajo(Context context, String controlePRD, String CMB02, String CMB01, AsyncRespostaNj retorno) {
            activityReference = new WeakReference<>(context);
            controleProduto = controlePRD;
            combinacao02 = CMB02;
            combinacao01 = CMB01;
            this.retorno = retorno;
        }

        @Override
        protected List<CmbPOJO> doInBackground(Void... voids) {

            // Returned empty when combinacao02 is "" or no active rows match.
            List<CmbPOJO> LISTA = new ArrayList<>();

            DbHelper mydb = DbHelper.getInstance(activityReference.get());

            // Only position-2 rows are queried here.
            if (!combinacao02.equals("")) {

                // SELECT ORDENANDO PELO VALOR INTEIRO DE cmp_seq_apr

                Cursor resCmb = mydb.selectCMPPSi(new String[]{"combinacao_produto"},
                        new String[]{"cmp_codigo", "cmp_sequencia", "cmp_referencia"},
                        "cmp_controle =? AND cmp_posicao=? AND cmp_inativo<>'S' ",
                        new String[]{combinacao02, "2"},
                        new String[]{" CAST(cmp_seq_apr AS INT) "});

                try {
                    while (resCmb.moveToNext()) {
                        String sequenciaCombinacao = resCmb.getString(resCmb.getColumnIndex("cmp_sequencia"));
                        // Unlike montaCombinacao, the code and the reference are kept in separate
                        // fields instead of being joined into one label.
                        String combinacao = resCmb.getString(resCmb.getColumnIndex("cmp_codigo"));

                        // The stock key has only the position-2 slot, so stock is looked up
                        // without any position-1 value.
                        String controleCombinacao = bf.montaCombinacaoNumero("", sequenciaCombinacao, "");

                        String estoque = mydb.retornaCombinacaoEstoque(controleProduto, controleCombinacao);
                        String referencia = resCmb.getString(resCmb.getColumnIndex("cmp_referencia"));
                        // Every item starts with quantity "0".
                        String quantidade = "0";

                        // The arguments are sequence, code, stock, reference and quantity, in that
                        // order.
                        CmbPOJO ITEM = new CmbPOJO(sequenciaCombinacao, combinacao, estoque, referencia, quantidade);
                        LISTA.add(ITEM);
                    }

                } finally {

                    resCmb.close();
                }
            }

            return LISTA;
        }

        @Override
        protected void onPostExecute(List<CmbPOJO> cmbPOJOS) {
            // Hands the list to the caller on the main thread.
            retorno.valorRetorno(cmbPOJOS);
        }

        public interface AsyncRespostaNj {
            /**
             * Same callback shape as AsyncResposta, but for CmbPOJO items.
             */
            void valorRetorno(List<CmbPOJO> lista);
        }
    }

}
