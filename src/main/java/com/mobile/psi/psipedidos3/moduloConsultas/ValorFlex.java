/*
 * Shows the current month's flex balance for the logged-in collaborator: an initial amount, the
 * amount used and the amount left. onCreate takes the month prefix from the current date and then
 * runs preencheNovoFlex, which queries DbHelper three times, adds the results with BancoDeFuncoes
 * and fills the three text views. The details button opens ListaFlex, and the WebView is hidden
 * and never filled here.
 */
package com.mobile.psi.psipedidos3.moduloConsultas;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.mobile.psi.psipedidos3.R;
import com.mobile.psi.psipedidos3.bancoDeDados.DbHelper;
import com.mobile.psi.psipedidos3.bancoDeFuncoes.BancoDeFuncoes;
import com.mobile.psi.psipedidos3.moduloPedidos.PedidosPOJO;

import java.util.List;

public class ValorFlex extends AppCompatActivity {

    private final BancoDeFuncoes bf = new BancoDeFuncoes();

    private Button flexBotao;

    private TextView flexInicial, flexUtilizado, flexDisponivel;

    private String dataAtual,conteudoHtml;

    private WebView webView;

    private DbHelper mydb;
    /**
     * Not read in this class.
     */
    private List<PedidosPOJO> LISTA_FLEX;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_valor_flex);

        mydb = DbHelper.getInstance(this);

        webView= findViewById(R.id.webview_lista_flex);
        conteudoHtml = "";

        flexInicial = findViewById(R.id.valorFlex_Inicial);
        flexUtilizado = findViewById(R.id.valorFlex_Utilizado);
        flexDisponivel = findViewById(R.id.valorFlex_disponivel);
        flexBotao = findViewById(R.id.valorFlex_botaoDetalhes);

        flexBotao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(ValorFlex.this,ListaFlex.class);
                startActivity(i);

            }
        });

        // Keeps the first seven characters, which the title below treats as year (0–4) and month
        // (5–7); for a value shaped "YYYY-MM…" the title becomes "Flex MM-YYYY".
        dataAtual = bf.dataAtual().substring(0,7);

        webView.setVisibility(View.GONE);

        preencheNovoFlex();

        ActionBar ab = getSupportActionBar();

        if (ab != null) {

            ab.setDisplayHomeAsUpEnabled(true);
            ab.setTitle("Flex " + dataAtual.substring(5,7)+"-"+dataAtual.substring(0,4));
        }
    }

    //region Menu

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_versao, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            onSuperBackPressed();
            return true;
        }

        if (item.getItemId() == R.id.versaoAtualSistema) {
            bf.montaAlertDialogNotasDeAtualizacao(this);
        }

        return super.onOptionsItemSelected(item);
    }

    //endregion

    //region OnBackPress

    @Override
    public void onBackPressed() {
        onSuperBackPressed();
    }

    public void onSuperBackPressed() {
        super.onBackPressed();
    }

    //endregion

    private void preencheNovoFlex (){

        // The initial flex is the usd_dec_01 value of the usu_diverso row with this type, an empty
        // code, the collaborator as sequence and a usd_dta_01 in the current month.
        String[] colunas ={"usd_dec_01"};
        String  where ="Usd_tipo=? AND Usd_codigo='' AND Usd_sequencia=? " +
                "AND  substr(usd_dta_01,1,7) ='"+dataAtual+"' ";

        String[] argumentos = {"100410",mydb.getColaborador()};

        Cursor resultadoUsu = mydb.selectCMPPSi(new String[]{"usu_diverso"},colunas,where,argumentos,null);

        if (resultadoUsu!= null) {
            try {
                // If no row matches, flexInicial keeps its layout text, and the available total
                // below is built from that text.
                if (resultadoUsu.getCount()>0) {
                    resultadoUsu.moveToFirst();

                    flexInicial.setText(bf.formataPreco(resultadoUsu.getString(resultadoUsu.getColumnIndex("usd_dec_01"))));
                }
            } finally {
                resultadoUsu.close();
            }
        }

        // Both totals start at "0" so that a month with no rows still adds up to zero.
        String somaFlex01 = "0"; //Flex requisicao mestre
        String somaFlex02 ="0";

        String[] colunasRqm={"rqm_controle","rqm_data_registro"};
        String[] argRqm=null;

        // Only requisitions registered this month that are still open (no closing date) and whose
        // type is not 8 are counted.
        String whereRqm = "substr(rqm_data_registro,1,7)='"+dataAtual+"' AND rqm_data_fechamento IS NULL AND rqm_tipo<>8";

        Cursor requisicaoMestre = mydb.selectCMPPSi(new String[]{"requisicao_mestre"},colunasRqm,whereRqm,argRqm,null);
        try {
            while (requisicaoMestre.moveToNext()){
                String ctr = requisicaoMestre.getString(requisicaoMestre.getColumnIndex("rqm_controle"));

                // The flex for each requisition is fetched separately by its control number and
                // added to the running total.
                somaFlex01 = bf.somaPSi(somaFlex01,mydb.retornaFlexRequisicao(ctr));
            }
        }finally {
            requisicaoMestre.close();
        }


        String[] colun ={"rqf_valor"};
        String clau = " substr(rqf_data,1,7) ='"+dataAtual+"' ";

        // The second total adds up every rqf_valor in requisicoes_flex dated in the current month.
        Cursor resultado = mydb.selectCMPPSi(new String[]{"requisicoes_flex"},colun,clau,null,null);
        if (resultado!= null) {
            try {
                if (resultado.getCount()>0) {
                    while( resultado.moveToNext()){
                        somaFlex02 = bf.somaPSi(somaFlex02,resultado.getString(resultado.getColumnIndex("rqf_valor")));
                    }

                }
            } finally {
                resultado.close();
            }
        }

        // The used amount is the sum of both totals, formatted as a price.
        flexUtilizado.setText(bf.formataPreco(bf.somaPSi(somaFlex02,somaFlex01)));

        // The available amount is the initial and used amounts added together, read back from the
        // text already shown in the two views.
        flexDisponivel.setText(bf.formataPreco(bf.somaPSi(flexInicial.getText().toString(),flexUtilizado.getText().toString())));
    }
}
