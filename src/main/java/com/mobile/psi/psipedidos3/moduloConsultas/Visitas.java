/*
 * Shows recorded visits filtered by an optional start date and end date. Each date field opens a
 * calendar dialog. Applying or clearing a date rebuilds a SQL condition on vis_data and starts a
 * new background task. That task reads the visita table newest first and replaces client and
 * collaborator codes with names. It then publishes each row to the UI thread, where the row is
 * appended to a static list that the adapter also reads. The activity keeps only one task: a
 * running task is cancelled before a new one starts and when the screen is left.
 */
package com.mobile.psi.psipedidos3.moduloConsultas;

import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CalendarView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.psi.psipedidos3.R;
import com.mobile.psi.psipedidos3.bancoDeDados.DbHelper;
import com.mobile.psi.psipedidos3.bancoDeFuncoes.BancoDeFuncoes;
import com.mobile.psi.psipedidos3.moduloClientes.ClientesPOJO;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class Visitas extends AppCompatActivity{
    private TextView dataInicial,dataFinal;
    private RecyclerView recyclerView;
    /**
     * Static so that the nested static task can append to it. It is recreated empty in every
     * onCreate, and it is the same list object the adapter reads.
     */
    private static List<ClientesPOJO> LISTA_VISITAS;
    private VisitasAdapter adapter;

    BancoDeFuncoes bf = new BancoDeFuncoes();

    //asynctask para carregar as visitas de forma assincrona
    private carregaVisitasPSi asynctaskVisitas = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_visitas);

        //instanciando campos
        dataInicial = findViewById(R.id.botaoSelecionarInicial);
        dataFinal = findViewById(R.id.botaoSelecionarFinal);

        //Personalizar conteudo da recyclerview
        recyclerView = findViewById(R.id.listaVisitas_recyclerview);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        LISTA_VISITAS = new ArrayList<>();
        // The adapter keeps this exact list, so later clear and add calls on LISTA_VISITAS appear
        // in the RecyclerView once the adapter is notified.
        adapter = new VisitasAdapter(LISTA_VISITAS, this, new VisitasAdapter.MyAdapterListenerVisitas() {
            @Override
            public void cliqueCardview(View v, int position) {
                //quando clicares no item
            }
        });
        recyclerView.setAdapter(adapter);

        //este asynctask varre o banco de dados e carrega as visitas
        asynctaskVisitas = new carregaVisitasPSi(Visitas.this, "",adapter);

        //colocar a data atual na dataInicial
        dataInicial.setText(bf.ajeitaDataEnviada(bf.dataAtual()));

        //botao data inicial
        dataInicial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "1" makes the dialog write back to the start-date field; any other value targets
                // the end-date field.
                montaAlertDialogData(dataInicial.getText().toString(), "1");

            }
        });

        //botao data final
        dataFinal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                montaAlertDialogData(dataFinal.getText().toString(), "2");
            }
        });

        //carregar a lista
        carregaListaVisitas(dataInicial.getText().toString(), dataFinal.getText().toString());

        //integrando com actionbar
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_versao, menu);
        return super.onCreateOptionsMenu(menu);
    }

    //carregar a lista de visitas
    private void carregaListaVisitas(String dataInicial, String dataFinal) {
        // Each input is read as day, month and year at fixed positions 0-2, 3-5 and 6-10, as in
        // dd-MM-yyyy. An empty input means there is no bound on that side. When both inputs are
        // empty, whereData stays empty and every visit is loaded.
        String whereData = "";

        if (!dataInicial.equalsIgnoreCase("") || !dataFinal.equalsIgnoreCase("")) {
            String novaDataIni = "";
            String novaDataFin = "";

            //tratar data inicial
            if (!dataInicial.equalsIgnoreCase("")) {
                // Reorders a dd-MM-yyyy value into yyyy-MM-dd for the query. A non-empty string
                // shorter than 10 characters throws StringIndexOutOfBoundsException here.
                novaDataIni = dataInicial.substring(6, 10) + "-" + dataInicial.substring(3, 5) + "-" + dataInicial.substring(0, 2);
            }

            //tratar data final
            if (!dataFinal.equalsIgnoreCase("")) {
                novaDataFin = dataFinal.substring(6, 10) + "-" + dataFinal.substring(3, 5) + "-" + dataFinal.substring(0, 2);
            }

            //preparar where data
            if (!dataInicial.equalsIgnoreCase("") && !dataFinal.equalsIgnoreCase("")) {
                // Create a new SimpleDateFormat
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

                Date firstDate;
                Date secondDate;

                // Both dates are parsed only to put them in order, and the earlier one always goes
                // first in BETWEEN. Picking an end date before the start date still gives a valid
                // range, and equal dates select that one day.
                try {
                    firstDate = formatter.parse(novaDataIni);
                    secondDate = formatter.parse(novaDataFin);

                    // Compare the dates
                    if (firstDate.before(secondDate)) {
                        // do this if date < given date
                        whereData = " AND vis_data BETWEEN ('" + novaDataIni + "') AND ('" + novaDataFin + "') ";
                    } else if (firstDate.after(secondDate)) {
                        // do this if date > given date
                        whereData = " AND vis_data BETWEEN ('" + novaDataFin + "') AND ('" + novaDataIni + "') ";
                    } else if (firstDate.equals(secondDate)) {
                        // do this if date = given date
                        whereData = " AND vis_data BETWEEN ('" + novaDataIni + "') AND ('" + novaDataFin + "') ";
                    }
                } catch (ParseException e) {
                    // A date that does not parse stops the UI thread with an unchecked exception
                    // instead of loading an unfiltered list.
                    throw new RuntimeException(e);
                }
            } else {
                // With only the initial date set, the filter keeps visits on or after that date.
                if (!dataInicial.equalsIgnoreCase("")) { //se marcado somente data inicial
                    whereData = " AND vis_data >= ('" + novaDataIni + "') ";
                }

                // With only the final date set, the filter keeps visits on or before that date; the
                // two single-date branches are exclusive because the outer if already handled the
                // case where both are set.
                if (!dataFinal.equalsIgnoreCase("")) {  //se marcado somente data final
                    whereData = " AND vis_data <= ('" + novaDataFin + "') ";
                }
            }
        }

        // A running previous task is cancelled, and the shared list is emptied and the adapter told
        // before the new task starts, so rows from the previous filter are not mixed with the new ones.
        if (asynctaskVisitas.getStatus().equals(AsyncTask.Status.RUNNING)) {
            asynctaskVisitas.cancel(true);
        }
        if (LISTA_VISITAS != null) {
            LISTA_VISITAS.clear();
            adapter.notifyDataSetChanged();
        }

        //preparar asynctask
        asynctaskVisitas = new carregaVisitasPSi(Visitas.this, whereData, adapter);
        asynctaskVisitas.execute();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home){
            // Up navigation takes the same path as back, so a running load is cancelled here as
            // well.
            onSuperBackPressed();
            return true;
        }

        if (item.getItemId() == R.id.versaoAtualSistema){
            BancoDeFuncoes bf = new BancoDeFuncoes();
            bf.montaAlertDialogNotasDeAtualizacao(this);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        onSuperBackPressed();
    }

    /**
     * Cancels a running load before the default back behaviour finishes the activity, so that no
     * further rows are added to the shared list.
     */
    public void onSuperBackPressed(){
        if (asynctaskVisitas.getStatus().equals(AsyncTask.Status.RUNNING)) {
            asynctaskVisitas.cancel(true);
        }
        super.onBackPressed();
    }

    //criar alert dialog com calendario
    public void montaAlertDialogData(String dataSelecao, String posicaoData){
        // Opens a calendar dialog set to dataSelecao when that text has the 10-character
        // day-month-year form, and to today otherwise. Apply copies the shown date into the field
        // chosen by posicaoData, and Clear empties that field. Both buttons reload the list and
        // close the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View customLayout = inflater.inflate(R.layout.alertbuilder_seleciona_data, null);
        CalendarView calendario = customLayout.findViewById(R.id.calendarioData);
        TextView data = customLayout.findViewById(R.id.builder_data);
        TextView aplicar = customLayout.findViewById(R.id.botaoAplicarData);
        TextView limpar = customLayout.findViewById(R.id.botaoLimparData);

        builder.setView(customLayout)
                .setCancelable(true);

        AlertDialog alert = builder.create();
        // The window background is made transparent so that only the inflated layout draws a
        // background. requireNonNull fails at once if the dialog has no window.
        Objects.requireNonNull(alert.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alert.show();

        //se a dataSelecao for diferente de vazio, montar o AlertDialog Data com a mesma!
        if (!dataSelecao.equals("") && dataSelecao.length() == 10) {
            String dataEnvio, dataEnvio1;
            dataEnvio = dataSelecao;
            // The field text is reordered to yyyy-MM-dd only so it can be parsed into milliseconds
            // for the calendar; the label keeps the original text.
            dataEnvio1 = dataEnvio.substring(6, 10) + "-" + dataEnvio.substring(3, 5) + "-" + dataEnvio.substring(0, 2);
            SimpleDateFormat mdformat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

            try {
                calendario.setDate(Objects.requireNonNull(mdformat.parse(dataEnvio1)).getTime(), true, true);
                data.setText(dataSelecao);
            } catch (ParseException e) {
                // If parsing fails, the calendar keeps its default date and the label is left as
                // inflated.
                e.printStackTrace();
            }
        }else {
            String dataEnvio;
            dataEnvio = bf.dataAtual();
            SimpleDateFormat mdformat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

            try {
                // dataAtual is parsed as yyyy-MM-dd, which is the only form in which this branch
                // can preset the calendar.
                calendario.setDate(Objects.requireNonNull(mdformat.parse(dataEnvio)).getTime(), true, true);
                // Positions 8-10, 5-7 and 0-4 take the day, month and year out of yyyy-MM-dd. This
                // gives the label the same dd-MM-yyyy shape that the fields and the change
                // listener use.
                dataEnvio = dataEnvio.substring(8, 10) + "-" + dataEnvio.substring(5, 7) + "-" + dataEnvio.substring(0, 4);
                data.setText(dataEnvio);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        //onchange da data
        calendario.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
                String diaCorreto, mesCorreto, dataSelecionada;

                // Prefixing zeros and keeping the last two characters pads the value to two
                // digits. Day 5 gives "00005" and then "05"; day 23 gives "000023" and then "23".
                diaCorreto = "0000" + dayOfMonth;
                mesCorreto = "0000" + (month + 1);
                diaCorreto = diaCorreto.substring(diaCorreto.length() - 2);
                mesCorreto = mesCorreto.substring(mesCorreto.length() - 2);

                // Note that months are indexed from 0. So, 0 means January, 1 means february, 2 means march etc.
                dataSelecionada = diaCorreto + "-" + mesCorreto + "-" + year;
                // Only the label changes here. The field is updated when Apply is pressed, so
                // closing the dialog by tapping outside it leaves the filter unchanged.
                data.setText(dataSelecionada);
            }
        });

        //aplicar filtro de data
        aplicar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //quando aplicar
                if (posicaoData.equalsIgnoreCase("1")) {
                    dataInicial.setText(data.getText().toString());
                } else {
                    dataFinal.setText(data.getText().toString());
                }

                //atualizar lista de visitas
                carregaListaVisitas(dataInicial.getText().toString(), dataFinal.getText().toString());
                alert.dismiss();
            }
        });

        //limpar filtro de data
        limpar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (posicaoData.equalsIgnoreCase("1")) {
                    // Clearing removes that bound. If the other field is also empty, the reload
                    // brings back every visit.
                    dataInicial.setText("");
                } else {
                    dataFinal.setText("");
                }

                //atualizar lista de visitas
                carregaListaVisitas(dataInicial.getText().toString(), dataFinal.getText().toString());
                alert.dismiss();
            }
        });
    }

    //carrega as informacoes de forma assincrona
    private static class carregaVisitasPSi extends AsyncTask<Void, ClientesPOJO, Void> {
        /**
         * Each task runs one query for the whereData it was built with. Rows are streamed into
         * LISTA_VISITAS one at a time instead of being returned together.
         */
        BancoDeFuncoes bf = new BancoDeFuncoes();

        /**
         * Held weakly so that a running task does not keep a finished activity reachable. Because
         * of this, get() can return null.
         */
        private final WeakReference<Visitas> activityReference;
        private final String whereData;
        private final VisitasAdapter adapter;

        //construtor
        carregaVisitasPSi(Visitas context, String where, VisitasAdapter adapter){
            activityReference = new WeakReference<>(context);
            whereData = where;
            this.adapter = adapter;
        }

        @SuppressWarnings("deprecation")
        @Override
        protected Void doInBackground(Void... voids) {
            // The activity taken from the weak reference serves as the Context for the database
            // helper.
            DbHelper mydb = DbHelper.getInstance(activityReference.get());
            // The always-true 1 == 1 lets whereData be appended without checking whether a
            // condition already comes before it.
            String where = " 1 == 1 " + whereData;
            //resultado do select
            Cursor resultado = mydb.selectCMPPSi(new String[]{"visita"}, new String[]{
                    "vis_cd_cadastro",
                    "vis_cd_colaborador",
                    "vis_data"
            }, where, new String[]{}, new String[]{"vis_data DESC "});

            try {
                if (resultado.getCount() > 0) {
                    while (resultado.moveToNext()) {
                        String cadastro = resultado.getString(resultado.getColumnIndex("vis_cd_cadastro")).trim();
                        String colaborador = resultado.getString(resultado.getColumnIndex("vis_cd_colaborador")).trim();
                        String data = resultado.getString(resultado.getColumnIndex("vis_data")).trim();

                        // The stored codes are replaced with the names that DbHelper resolves for
                        // them, and the date is reformatted for display, before the item is built.
                        cadastro = mydb.nomeCliente(cadastro);
                        colaborador = mydb.nomeColaborador(colaborador);
                        data = bf.ajeitaDataEnviada(data);

                        //Construtor visita
                        ClientesPOJO SELECAO = new ClientesPOJO(cadastro,colaborador,data);
                        // Cancellation is checked once per row after the lookups, so a cancelled
                        // task stops before publishing its next item.
                        if (isCancelled()) return null;

                        publishProgress(SELECAO);
                    }

                    return null;
                }
            } finally {
                // The finally block closes the cursor whether the loop ends normally, returns
                // early on cancellation, or throws.
                resultado.close();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(ClientesPOJO... values) {
            // Runs on the UI thread. The check drops rows that a cancelled task had already
            // queued, because the list has just been cleared for the new filter.
            if (!isCancelled()) {
                LISTA_VISITAS.add(values[0]);
                // Notifying only the new last index lets the RecyclerView add one row without
                // rebinding the others.
                adapter.notifyItemInserted(LISTA_VISITAS.size() - 1);
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(Void unused) {
            // AsyncTask does not call onPostExecute for a cancelled task, so this toast appears
            // only after a complete query that leaves the list empty.
            if (LISTA_VISITAS.isEmpty()){
                bf.mostraToast(activityReference.get(), "Sem Visitas gravadas neste período !", Toast.LENGTH_SHORT);
            }
        }
    }
}
