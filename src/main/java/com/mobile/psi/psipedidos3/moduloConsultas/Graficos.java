/*
 * Shows sales as a horizontal bar chart with the summed document value per month for the latest
 * six months that have documents, and also holds a pie chart builder. onCreate wires the chart
 * listeners and then calls carregaGraficoValorMensal. That method queries the database and turns
 * each month row into a bar at index 0, 1, 2… from oldest to newest. It passes the bars and month
 * labels to montaHorizontalBarchart, which styles the chart and sets its data. Which documents
 * count depends on the database name: one value restricts them to the current colaborador, and any
 * other includes all colaboradores.
 */
package com.mobile.psi.psipedidos3.moduloConsultas;

import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.mobile.psi.psipedidos3.R;
import com.mobile.psi.psipedidos3.bancoDeDados.DbHelper;
import com.mobile.psi.psipedidos3.bancoDeFuncoes.BancoDeFuncoes;

import java.util.ArrayList;

public class Graficos extends AppCompatActivity {
    private HorizontalBarChart graficoVendaMensal;
    private PieChart graficoPizza;
    DbHelper mydb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_graficos);
        graficoVendaMensal = findViewById(R.id.graficoVendaMensal);
        graficoPizza = findViewById(R.id.graficoPizza);
        graficoVendaMensal.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                graficoVendaMensal.getXAxis().getValueFormatter().getAxisLabel(e.getX(), graficoVendaMensal.getXAxis());
            }

            @Override
            public void onNothingSelected() {

            }
        });
        graficoPizza.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                PieEntry pieEntry = (PieEntry) e;
            }

            @Override
            public void onNothingSelected() {

            }
        });
        // The query runs on the UI thread inside onCreate, before the chart is first drawn.
        carregaGraficoValorMensal();
        ActionBar ab = getSupportActionBar();
        if (ab != null)  ab.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_versao, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up behaves like the back key.
            onSuperBackPressed();
            return true;
        }
        if(item.getItemId()==R.id.versaoAtualSistema){
            BancoDeFuncoes bf=new BancoDeFuncoes();
            bf.montaAlertDialogNotasDeAtualizacao(this);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        onSuperBackPressed();
    }

    public void onSuperBackPressed() {
        super.onBackPressed();
    }

    private void carregaGraficoValorMensal() {
        mydb = DbHelper.getInstance(this);
        // Number of months shown, used both as the SQL LIMIT and as the x-axis label count.
        int numeroRegistros = 6;
        ArrayList<BarEntry> barEntries = new ArrayList<>();
        String where;
        final ArrayList<String> xAxisName = new ArrayList<>();
        // When the database name equals PSi_Nobre only the current colaborador's clients count;
        // otherwise clients of every colaborador with Clb_controle>0 are included.
        if (mydb.getNomeDatabase().equals("PSi_Nobre")) {
            //FILTRA PELO COLABORADOR ATUAL
            where = "Cds_controle=dcm_cd_cadastro AND Cds_cd_colaborador='" + mydb.getColaborador() + "' ";
        } else {
            //PEGAR TODOS OS COLABORADORES DO BANCO DE DADOS
            String listaColaboradores = mydb.retornaIN("colaborador", "Clb_controle", "Clb_controle>0 ");
            where = "Cds_controle=dcm_cd_cadastro AND Cds_cd_colaborador" + listaColaboradores;
        }
        int contador = 0;
        // Joins documentos_mestre with cadastro, sums dcm_valor per year-month key
        // substr(dcm_data_registro,1,7), and keeps the newest numeroRegistros months by sorting
        // that key descending with LIMIT.
        Cursor documentoMestre = mydb.selectAvancadoPSi(new String[]{"documentos_mestre", "cadastro"}, new String[]{" SUM(dcm_valor) as valorMensal ", " substr(dcm_data_registro,1,7) as dataRegistro "}, where, null, " dataRegistro ", "", new String[]{" dataRegistro DESC LIMIT " + numeroRegistros + " "});
        try {
            if (documentoMestre.getCount() > 0) {
                // Walks the cursor from last to first so the oldest kept month becomes bar 0 and
                // the newest the last bar, in the same order as xAxisName.
                documentoMestre.moveToLast();
                do {
                    // AJEITA A DATA
                    String dataMesVenda = documentoMestre.getString(documentoMestre.getColumnIndex("dataRegistro"));
                    // Turns the yyyy-MM key into MM-yyyy for the axis label.
                    String ajeitaData = dataMesVenda.substring(5, 7) + "-" + dataMesVenda.substring(0,4);
                    String valorMensal = documentoMestre.getString(documentoMestre.getColumnIndex("valorMensal"));
                    // contador + "f" gives strings such as "3f", which Float.parseFloat reads as
                    // 3.0; this is the bar's x index and also the index of its label in xAxisName.
                    barEntries.add(new BarEntry(Float.parseFloat(contador + "f"), Float.parseFloat(valorMensal)));
                    xAxisName.add(ajeitaData);
                    contador++;
                } while (documentoMestre.moveToPrevious());
                // The chart is built only when at least one month was found; with no rows it is
                // left without data.
                montaHorizontalBarchart(this.graficoVendaMensal, barEntries, xAxisName, numeroRegistros);
            }
        } finally {
            documentoMestre.close();
        }
    }
    /**
     * Sets styling, both value axes and the index-based x axis, then sets the data last;
     * numeroLabels is the number of x labels requested.
     */
    public void montaHorizontalBarchart(BarChart barChart, ArrayList<BarEntry> entries, ArrayList<String> xAxisValues,int numeroLabels) {
          // A colour resource id, turned into a colour through getResources().getColor wherever it
          // is applied.
          int corGrafico=R.color.pretoSistema;
        barChart.setDrawBarShadow(false);//SEM SOMBRA ATRAS DAS BARRAS
        barChart.setFitBars(true);// AJUSTA O EIXO X PARA AS BARRAS CABEREM INTEIRAS
        barChart.setDrawValueAboveBar(true); //O VALOR E DESENHADO ACIMA DA BARRA
        barChart.setPinchZoom(true);  //SETa O MODODE ZOOM AO SELECIONAR O GRAFICO
        barChart.setHighlightPerDragEnabled(false); //Não DESTACA OS VALORES AO MOVER O GRAFICO
        barChart.setHighlightFullBarEnabled(false);// Não DESTACA TODO O VALOR SOMENTE UMA PARTE DESTE VALOR
        barChart.setHighlightPerTapEnabled(false); ////Não DESTACA OS VALORES AO TOCAR O GRAFICO
        barChart.setDrawBorders(true); // coloca borda no grafico
        barChart.setBorderColor(getResources().getColor(corGrafico));
        Description description = barChart.getDescription();
        description.setEnabled(false); //DESABILITA A DESCRICAO QUE FICA POSICIONADA NO LADO DE BAIXO DO GRAFICO
        barChart.setExtraRightOffset(40); // aumenta o espaco a direita do grafico
        Legend legend = barChart.getLegend();
        legend.setEnabled(false); //desabilita a Legenda que fica embaixo do grafico
        BarDataSet barDataSet = new BarDataSet(entries, "Valores");
        barDataSet.setColors(ColorTemplate.MATERIAL_COLORS); // cores do CollorTemplate
        barDataSet.setDrawValues(true);  //true valor da barra aparece dentro do grafico
        BarData data = new BarData(barDataSet);
        data.setBarWidth(0.50f); // largura da barra
        data.setValueTextColor(getResources().getColor(R.color.vermelhoFundoFinal));
        data.setValueTextSize(12);//tamanho da fonte
        //####### EIXO Y ESQUERDA
        YAxis leftAxis = barChart.getAxisLeft();
        leftAxis.setTextColor(getResources().getColor(corGrafico));
        leftAxis.setGridColor(getResources().getColor(corGrafico));
        // Labels on both value axes are kept at least 50 units apart.
        leftAxis.setGranularity(50f);
        leftAxis.setAxisMinimum(0f);// ASSIM O VALOR 0, NAO FICA SEM SER MOSTRADO
        leftAxis.setEnabled(true);
        //######## EIXO Y DIREITA
        YAxis rightAxis = barChart.getAxisRight();
        rightAxis.setTextColor(getResources().getColor(corGrafico));
        rightAxis.setGridColor(getResources().getColor(corGrafico));
        rightAxis.setGranularity(50f);
        rightAxis.setAxisMinimum(0f); // ASSIM O VALOR 0, NAO FICA SEM SER MOSTRADO
        rightAxis.setEnabled(true);
        //############# EIXO DOS X
        XAxis xAxis = barChart.getXAxis();
        xAxis.setTextSize(16);//tamanho do texto X
        xAxis.setLabelCount(numeroLabels);
        xAxis.setGranularity(1f); // intervalo minimo entre os rotulos do eixo
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextColor(getResources().getColor(corGrafico));
        xAxis.setDrawGridLines(true); //tracejados de fundo
        xAxis.setGridColor(getResources().getColor(corGrafico));
        // Maps each whole x value to the label at that index in xAxisValues, so entries and labels
        // must be built in the same order; the granularity of 1 keeps labels on whole indices.
        xAxis.setValueFormatter(new IndexAxisValueFormatter(xAxisValues));
        // Data is assigned after all axis and style settings are in place.
        barChart.setData(data);
    }

    /**
     * Builds a pie from the given entries; with setUsePercentValues each slice shows its share of
     * the total rather than its raw value.
     */
    public void montaPiechart(PieChart pieChart, ArrayList<PieEntry> entries) {
        PieDataSet pieDataSet = new PieDataSet(entries, "");
        pieDataSet.setColors(ColorTemplate.MATERIAL_COLORS); // cores do colorTemplate
        pieDataSet.setValueTextColor(getResources().getColor(R.color.pretoSistema));// cor do texto dentro do grafico
        PieData pieData = new PieData(pieDataSet);
        pieData.setValueTextSize(16f);
        pieData.setValueTextColor(getResources().getColor(R.color.pretoSistema));
        pieChart.setData(pieData);
        pieChart.setRotationEnabled(false); // o grafico nao pode ser girado
        pieChart.setDrawHoleEnabled(false);//nao desenha buraco no meio do pie chart
        pieChart.setUsePercentValues(true); //true em valores no pielchart, fica sempre em porcentos
        pieChart.setDrawEntryLabels(true); // mostra o texto das entradas dentro do pielchart
        Legend legend = pieChart.getLegend();
        legend.setTextSize(12);
        Description description = pieChart.getDescription();
        description.setEnabled(false);
        // Animates both axes over 2000 ms each when the chart appears.
        pieChart.animateXY(2000, 2000);
    }

}
