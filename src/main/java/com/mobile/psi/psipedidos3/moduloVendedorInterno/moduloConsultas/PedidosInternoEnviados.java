/*
 * Lists the internal seller's orders registered in a chosen week and totals their value and flex.
 * onCreate builds five week ranges for a spinner, defaults to the newest, and starts
 * carregaPedidosEnviadosPSi; each later spinner choice cancels a running load and starts a new
 * one. The task reads order headers, then for each order its product sums and client name, each
 * through a DatabaseInterna operation it waits on. It publishes every finished order, so the list
 * and totals grow row by row. The static LISTA_PEDIDOS is the list handed to the adapter and
 * filled by the task, and leaving the screen cancels a running load first.
 */
package com.mobile.psi.psipedidos3.moduloVendedorInterno.moduloConsultas;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.psi.psipedidos3.R;
import com.mobile.psi.psipedidos3.bancoDeDados.SharedPrefe;
import com.mobile.psi.psipedidos3.bancoDeFuncoes.BancoDeFuncoes;
import com.mobile.psi.psipedidos3.moduloPedidos.PedidosPOJO;
import com.mobile.psi.psipedidos3.moduloVendedorInterno.DatabaseInterna;
import com.mobile.psi.psipedidos3.moduloVendedorInterno.moduloClientesInterno.PedidosInternoAdapter;

import java.lang.ref.WeakReference;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PedidosInternoEnviados extends AppCompatActivity {

    BancoDeFuncoes bf = new BancoDeFuncoes();

    /**
     * Collaborator code or codes pasted into the SQL IN(...) list; it defaults to "0", and when
     * empty the task runs no query.
     */
    private String controleColaboradorAdicional;
    /**
     * Week bounds in yyyy-MM-dd form; they start empty and stay empty when today's date cannot be
     * parsed, in which case the spinner also gets no entries.
     */
    private String dataInicial;
    private String dataFinal;
    private Spinner spinnerSemana;
    private LinearLayout linearLayoutFlexInterno;
    /**
     * Mirrors the UTILIZAFLEX preference; it reveals the flex total row and is passed to the
     * adapter.
     */
    private boolean temCalculoFlex;
    private PedidosInternoAdapter adapter;
    /**
     * Static so the static nested task can clear and append to it without holding the activity;
     * every onCreate replaces it with a fresh list.
     */
    private static List<PedidosPOJO> LISTA_PEDIDOS;

    /**
     * Latest load, kept so that a new spinner choice or leaving the screen can cancel it while it
     * runs.
     */
    private carregaPedidosEnviadosPSi asynctaskPedidos = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pedidos_interno_enviados);


        // Must exist before the adapter is built and before any task's onPreExecute, which clears
        // it.
        LISTA_PEDIDOS = new ArrayList<>();

        dataInicial = "";
        dataFinal = "";

        SharedPrefe.inicializaSharedPreferences(this);
        controleColaboradorAdicional = SharedPrefe.leituraStringSD("INTERNO_COLABORADOR_UNICO", "0");
        temCalculoFlex = SharedPrefe.leituraBooleanSD("UTILIZAFLEX", false);

        linearLayoutFlexInterno = findViewById(R.id.linearLayoutFlexPedidosInterno);
        spinnerSemana = findViewById(R.id.spinnerPedidosInterno);
        //LEITURA FLEX
        if (temCalculoFlex) {
            linearLayoutFlexInterno.setVisibility(View.VISIBLE);
        }

        RecyclerView recyclerView = findViewById(R.id.pedidosInterno_recyclerview);
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager lm = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(lm);

        // Both click listeners are empty, so the cards do nothing on tap or long press here.
        adapter = new PedidosInternoAdapter(LISTA_PEDIDOS, this, temCalculoFlex, "Cliente", new PedidosInternoAdapter.MyAdapterListenerPedidos() {
            @Override
            public void cliqueCardview(View v, int position) {
            }
        }, new PedidosInternoAdapter.MyAdapterListenerPedidosOnlong() {
            @Override
            public void cliqueCardviewLong(View v, int position) {
            }
        });

        recyclerView.setAdapter(adapter);


        //SPINNER GET DATA ATUAL
        //Here you will get the current week
        Calendar calendar = Calendar.getInstance();


        //Let's now set the format in which we want week dates to be displayed
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Date convertedDate = null;

        try {


            // Today's date from bf.dataAtual() is parsed with the same pattern used to format the
            // ranges; a parse failure leaves convertedDate null and skips the whole spinner setup.
            convertedDate = dateFormat.parse(bf.dataAtual());

        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (convertedDate != null){
            //Finally let us set this date as the current week
            calendar.setTime(convertedDate);

            //Take the first day of this week and move on to the next week
            calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek());
            // The calendar was moved to the first day of the current week (getFirstDayOfWeek,
            // which depends on the default locale) and now one week forward, so the first stored
            // date is the start of next week.
            calendar.add(Calendar.WEEK_OF_YEAR, 1);
            ArrayList<String> semana = new ArrayList<>();

            //Collect the start dates going back one week at a time
            for (int contador = 0; contador <= 4; contador++) {

                // Five passes plus the add after the loop store six week starts, newest first:
                // next week, this week, then one to four weeks back.
                semana.add(dateFormat.format(calendar.getTime()));
                calendar.add(Calendar.WEEK_OF_YEAR, -1);
            }


            semana.add(dateFormat.format(calendar.getTime()));

            //AJEITAR DATA CORRETA
            ArrayList<String> semanaCorreta = new ArrayList<>();

            // Each range runs from one week start to the following one; with a Sunday week start,
            // the first entry reads this Sunday a next Sunday. Because the query uses BETWEEN, a
            // shared boundary day falls inside both adjacent ranges.
            semanaCorreta.add(semana.get(1) + " a " + semana.get(0));
            semanaCorreta.add(semana.get(2) + " a " + semana.get(1));
            semanaCorreta.add(semana.get(3) + " a " + semana.get(2));
            semanaCorreta.add(semana.get(4) + " a " + semana.get(3));
            semanaCorreta.add(semana.get(5) + " a " + semana.get(4));
            // The default bounds match the spinner's first entry, which is the selected one after
            // setAdapter, so the initial load shows the current week.
            dataInicial = semana.get(1);
            dataFinal = semana.get(0);

            ArrayAdapter<String> pedidoSemanaAdapter = new ArrayAdapter<>(PedidosInternoEnviados.this, android.R.layout.simple_spinner_item, semanaCorreta);
            pedidoSemanaAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerSemana.setAdapter(pedidoSemanaAdapter);
        }

        // The listener is attached in a posted Runnable, after the adapter and its default
        // selection are already in place; the first load itself is started directly near the end
        // of onCreate.
        spinnerSemana.post(new Runnable() {
            public void run() {
                spinnerSemana.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                        // The entry text is split on the letter a; the dates hold only digits and
                        // hyphens, so "X a Y" splits into X and Y, which become the start and end
                        // after trimming.
                        String dataSelecionada = spinnerSemana.getSelectedItem().toString().trim();
                        String[] separaLista = dataSelecionada.split("a");
                        int contador = 0;
                        for (String s : separaLista) {

                            String linha = s.trim();
                            if (contador == 0) {
                                dataInicial = linha.trim();
                            }

                            if (contador == 1) {
                                dataFinal = linha.trim();
                            }

                            contador++;
                        }


                        // Only a RUNNING task is cancelled; cancel(true) also interrupts its
                        // thread, and the task checks isCancelled() between steps so it stops
                        // publishing rows.
                        if (asynctaskPedidos != null && asynctaskPedidos.getStatus().equals(AsyncTask.Status.RUNNING))
                            asynctaskPedidos.cancel(true);

                        // The bounds are passed as values, so a task already started keeps the
                        // week it began with.
                        asynctaskPedidos = new carregaPedidosEnviadosPSi(PedidosInternoEnviados.this, controleColaboradorAdicional, dataInicial, dataFinal, adapter);
                        asynctaskPedidos.execute();


                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
            }
        });
        //END SPINNER

        asynctaskPedidos = new carregaPedidosEnviadosPSi(this, controleColaboradorAdicional, dataInicial, dataFinal, adapter);
        // Initial load for the default week; if today's date was not parsed, both bounds are still
        // empty strings.
        asynctaskPedidos.execute();


        //HABILITA O BOTAO VOLTAR DA TOLLBAR
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
        }
    }

    //criando opção de menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_versao, menu);
        return super.onCreateOptionsMenu(menu);
    }

    //opções de menu
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //clicou no ícone voltar
        if (item.getItemId() == android.R.id.home) {
            testaSaida();
            return true;

        } else if (item.getItemId() == R.id.versaoAtualSistema) {
            bf.montaAlertDialogNotasDeAtualizacao(this);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        testaSaida();
    }

    public void onSuperBackPressed() {
        super.onBackPressed();
    }

    /**
     * Shared by the up arrow and the back key; a running load is cancelled before leaving, so it
     * stops publishing to this screen.
     */
    public void testaSaida() {
        if (asynctaskPedidos != null && asynctaskPedidos.getStatus().equals(AsyncTask.Status.RUNNING)) {
            asynctaskPedidos.cancel(true);
        }

        onSuperBackPressed();
    }


    /**
     * Loads one week of orders off the UI thread and publishes them one at a time as PedidosPOJO
     * progress values. It is static and reaches the activity only through a WeakReference, writing
     * rows to the shared static list and to the adapter it was given.
     */
    private static class carregaPedidosEnviadosPSi extends AsyncTask<Void, PedidosPOJO, Void> {

        private final BancoDeFuncoes bf = new BancoDeFuncoes();
        private final WeakReference<PedidosInternoEnviados> activityReference;
        private final String codigoColaborador;
        private final PedidosInternoAdapter adapter;
        private String dataInicial;
        private String datafinal;
        private List<PedidosPOJO> LISTA_PEDIDOS_PREVIA;
        /**
         * Running totals kept as formatted price strings, rebuilt with bf.somaPSi after each order
         * and written to the total views by onPreExecute and onProgressUpdate.
         */
        private String somaFlex;
        private String somaTotal;
        /**
         * These per-order values are fields rather than locals because the anonymous database
         * callbacks assign them, and captured locals must be effectively final.
         */
        private String pedidoValor;
        private String valorFlex;
        private String pedidoTipo;
        private String pedidoNomeCliente;
        /**
         * Completion flag that every database callback sets and doInBackground polls; it is reset
         * to false before each query.
         */
        private volatile boolean foiGRAVADO;


        carregaPedidosEnviadosPSi(PedidosInternoEnviados contextSQL, String codigoCOL, String dataInicial, String datafinal, PedidosInternoAdapter adapter) {
            this.activityReference = new WeakReference<>(contextSQL);
            this.codigoColaborador = codigoCOL;
            this.dataInicial = dataInicial;
            this.datafinal = datafinal;
            this.adapter = adapter;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before the background work: the totals restart at zero on screen and the
            // shared list is emptied, so a new week replaces the old rows.
            somaFlex = bf.formataPreco("0");
            somaTotal = bf.formataPreco("0");
            PedidosInternoEnviados activity = activityReference.get();
            ((TextView) activity.findViewById(R.id.pedidosInterno_FlexPedidoInterno)).setText(somaFlex);
            ((TextView) activity.findViewById(R.id.pedidosInterno_total)).setText(somaTotal);

            if (LISTA_PEDIDOS != null) {
                LISTA_PEDIDOS.clear();
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {

            LISTA_PEDIDOS_PREVIA = new ArrayList<>();
            // An empty collaborator code skips every query, and the task ends with nothing
            // published.
            if (!codigoColaborador.equals("")) {

                ArrayList<String> valores = new ArrayList<>();
                // Selects the week's headers newest first, limited to the collaborator codes; both
                // date bounds are inclusive.
                String select = " SELECT rqm_controle, rqm_data_registro, rqm_tipo,rqm_tipo_original,rqm_cd_cadastro, rqm_data_fechamento, rqm_cd_condicao, rqm_cd_romaneio  FROM 's_database_empresa'.requisicao_mestre  WHERE rqm_data_registro BETWEEN '" + dataInicial + "' AND '" + datafinal + "' AND rqm_cd_colaborador IN(" + codigoColaborador + ")  ORDER BY rqm_data_registro DESC ";
                valores.clear();
                valores.add(select);
                foiGRAVADO = false;

                // The query runs as its own operation on the thread pool; its callback fills
                // LISTA_PEDIDOS_PREVIA and sets foiGRAVADO, which the loop below waits for.
                new DatabaseInterna.operacaoDatabaseInterna(activityReference.get(), true, "SELECT", valores, new DatabaseInterna.operacaoDatabaseInterna.AsyncResposta() {
                    @Override
                    public void valorRetorno(boolean realizouOperacao, ResultSet resultado) {

                        if (realizouOperacao) {
                            if (resultado != null) {
                                try {
                                    if (resultado.next()) {

                                        String controle = "0";
                                        String data;
                                        String ajeitaData;
                                        // The value stays "0" in the header; the real total is
                                        // computed per order in the second phase.
                                        String valorTotal = "0";
                                        String tipo;
                                        String tipoOriginal;
                                        String nomeCliente;
                                        String dataFechamento = "0";
                                        String condicao;
                                        do {
                                            if (isCancelled()) {
                                                break;
                                            }

                                            data = resultado.getString("rqm_data_registro").trim();
                                            // Rebuilds a yyyy-MM-dd prefix as dd-MM-yyyy by
                                            // slicing characters 8-10, 5-7 and 0-4, so the column
                                            // must start with at least ten characters in that
                                            // layout.
                                            ajeitaData = data.substring(8, 10) + "-" + data.substring(5, 7) + "-" + data.substring(0, 4);
                                            dataFechamento = "0";
                                            if (resultado.getString("rqm_data_fechamento") != null) {
                                                dataFechamento = resultado.getString("rqm_data_fechamento").trim();
                                            }

                                            // A nonzero rqm_cd_romaneio with no closing date read
                                            // so far gets a fixed closing date string in place of
                                            // "0".
                                            if (resultado.getString("rqm_cd_romaneio") != null && resultado.getInt("rqm_cd_romaneio") != 0 && dataFechamento.equalsIgnoreCase("0")) {
                                                dataFechamento = "2023-05-16";
                                            }

                                            controle = resultado.getString("rqm_controle").trim();
                                            tipo = resultado.getString("rqm_tipo").trim();
                                            // At this point nomeCliente holds the client's
                                            // cadastro code; the lookup in the second phase
                                            // replaces it with a name.
                                            nomeCliente = resultado.getString("rqm_cd_cadastro").trim();
                                            condicao = resultado.getString("rqm_cd_condicao").trim();
                                            tipoOriginal = resultado.getString("rqm_tipo_original").trim();

                                            PedidosPOJO ListaPedidoss = new PedidosPOJO(controle, ajeitaData, valorTotal, tipo, nomeCliente, dataFechamento, condicao, tipoOriginal);
                                            LISTA_PEDIDOS_PREVIA.add(ListaPedidoss);


                                        } while (resultado.next());

                                    }
                                    resultado.close();
                                    foiGRAVADO = true;
                                } catch (SQLException throwables) {
                                    throwables.printStackTrace();

                                }
                            }
                        }
                        foiGRAVADO = true;
                    }
                }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                // Polls every 10 ms until the callback reports a finished read, because everything
                // below depends on LISTA_PEDIDOS_PREVIA being complete.
                while (true) {
                    if (foiGRAVADO)
                        break;
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }


                // Second phase: for each header, fetch its product sums and then its client name,
                // and publish the finished row.
                if (LISTA_PEDIDOS_PREVIA.size() > 0) {

                    for (int posicao = 0; posicao < LISTA_PEDIDOS_PREVIA.size(); posicao++) {
                        if (isCancelled()) {
                            break;
                        }

                        String pedidoControle = LISTA_PEDIDOS_PREVIA.get(posicao).getmCampo1();
                        String pedidoData = LISTA_PEDIDOS_PREVIA.get(posicao).getmCampo2();
                        pedidoValor = "";
                        pedidoTipo = "";
                        pedidoNomeCliente = "";
                        valorFlex = "";
                        pedidoValor = LISTA_PEDIDOS_PREVIA.get(posicao).getmCampo3();
                        pedidoTipo = LISTA_PEDIDOS_PREVIA.get(posicao).getmCampo4();
                        pedidoNomeCliente = LISTA_PEDIDOS_PREVIA.get(posicao).getmCampo5();
                        String pedidoDataFechamento = LISTA_PEDIDOS_PREVIA.get(posicao).getmCampo6();
                        String condicao = LISTA_PEDIDOS_PREVIA.get(posicao).getmCampo7();
                        String tipoOriginal = LISTA_PEDIDOS_PREVIA.get(posicao).getmCampo8();


                        //VALOR PEDIDO TOTAL
                        String selectValorPedido = " SELECT rqp_controle,sum(rqp_valor - rqp_desconto) as valorTotal, sum(rqp_flex) as valorFlex  FROM 's_database_empresa'.requisicao_produto  WHERE rqp_controle = " + pedidoControle;
                        valores.clear();
                        valores.add(selectValorPedido);

                        foiGRAVADO = false;

                        new DatabaseInterna.operacaoDatabaseInterna(activityReference.get(), true, "SELECT", valores, new DatabaseInterna.operacaoDatabaseInterna.AsyncResposta() {
                            @Override
                            public void valorRetorno(boolean realizouOperacao, ResultSet resultado) {

                                if (realizouOperacao) {
                                    if (resultado != null) {
                                        try {
                                            if (resultado.next()) {

                                                // If no row comes back, pedidoValor keeps the
                                                // header's "0" and valorFlex stays empty.
                                                pedidoValor = resultado.getString("valorTotal");
                                                valorFlex = resultado.getString("valorFlex");

                                                if (pedidoValor == null) {
                                                    pedidoValor = "0";
                                                }

                                                if (valorFlex == null) {
                                                    valorFlex = "0";
                                                }
                                            }

                                            resultado.close();
                                            foiGRAVADO = true;
                                        } catch (SQLException throwables) {
                                            throwables.printStackTrace();

                                        }
                                    }
                                }
                                foiGRAVADO = true;
                            }
                        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                        while (true) {
                            if (foiGRAVADO)
                                break;
                            try {
                                Thread.sleep(10);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        //END VALOR TOTAL

                        if (isCancelled()) {
                            break;
                        }

                        // PEGA DESCRICAO DO TIPO
                        pedidoTipo = bf.retornaDescricaoTipo(pedidoTipo);

                        // PEGA NOME DO CLIENTE
                        String selectColaborador = " SELECT cds_nome,cds_fantasia,cds_tipo  FROM 's_database_entidade'.cadastro WHERE cds_controle = " + pedidoNomeCliente + " ";

                        // Looks up the client by the cadastro code held in pedidoNomeCliente; the
                        // last returned row's cds_nome becomes the displayed name, and with no row
                        // the code itself is shown.
                        valores.clear();
                        valores.add(selectColaborador);

                        foiGRAVADO = false;

                        new DatabaseInterna.operacaoDatabaseInterna(activityReference.get(), true, "SELECT", valores, new DatabaseInterna.operacaoDatabaseInterna.AsyncResposta() {
                            @Override
                            public void valorRetorno(boolean realizouOperacao, ResultSet resultado) {

                                if (realizouOperacao) {
                                    if (resultado != null) {
                                        try {
                                            if (resultado.next()) {
                                                do {
                                                    if (isCancelled()) {
                                                        break;
                                                    }
                                                    String nome = resultado.getString("cds_nome").trim();
                                                    resultado.getString("cds_fantasia").trim();
                                                    resultado.getString("cds_tipo").trim();
                                                    pedidoNomeCliente = nome;
                                                } while (resultado.next());
                                            }
                                            resultado.close();
                                            foiGRAVADO = true;
                                        } catch (SQLException throwables) {
                                            throwables.printStackTrace();

                                        }
                                    }
                                }
                                foiGRAVADO = true;
                            }
                        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        //Espera acabar de trazer o cliente
                        while (true) {
                            if (foiGRAVADO)
                                break;
                            try {
                                Thread.sleep(10);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }

                        //OBJETO PEDIDO
                        PedidosPOJO ListaPedidoss = new PedidosPOJO(pedidoControle, pedidoData, bf.formataPreco(pedidoValor), pedidoTipo, pedidoNomeCliente, pedidoDataFechamento, condicao, tipoOriginal, bf.formataPreco(valorFlex));

                        if (isCancelled()) {
                            break;
                        }

                        // For example, totals of zero plus an order worth 10 with flex 1 become
                        // the formatted forms of 10 and 1, and each later order adds on top.
                        somaFlex = bf.formataPreco(bf.somaPSi(somaFlex, valorFlex));
                        somaTotal = bf.formataPreco(bf.somaPSi(somaTotal, pedidoValor));

                        //ATUALIZA A CADA ITEM INSERIDO
                        publishProgress(ListaPedidoss);
                    }
                }
            }


            // Rows have already been published one at a time, so there is no result to return.
            return null;
        }

        @Override
        protected void onProgressUpdate(PedidosPOJO... values) {
            // Runs on the UI thread; a cancelled task adds nothing, so rows from an abandoned week
            // do not land in a newly cleared list.
            if (!isCancelled()) {
                LISTA_PEDIDOS.add(values[0]);
                // Only the new last position is announced, matching the single append above.
                adapter.notifyItemInserted(LISTA_PEDIDOS.size() - 1);

                PedidosInternoEnviados activity = activityReference.get();
                TextView pedidosFlex = activity.findViewById(R.id.pedidosInterno_FlexPedidoInterno);
                TextView pedidosTotal = activity.findViewById(R.id.pedidosInterno_total);
                // The totals are read from the fields when this update runs, so they show the sums
                // as they stand at that moment.
                pedidosFlex.setText(somaFlex);
                pedidosTotal.setText(somaTotal);
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }

}
