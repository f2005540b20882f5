/*
 * Builds the consultations hub. On creation it counts requisitions still open and already closed,
 * plus documents registered since the first day of the month two months back, and shows those
 * counts. Each panel then opens its own screen or dialog: unsent and sent orders, flex value,
 * documents, charts, visits, a user data dialog and the update notes dialog. The flex panel is
 * shown only when the UTILIZAFLEX preference is true, and the version menu item also opens the
 * update notes dialog.
 */
package com.mobile.psi.psipedidos3.moduloConsultas;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.mobile.psi.psipedidos3.R;
import com.mobile.psi.psipedidos3.bancoDeDados.DbHelper;
import com.mobile.psi.psipedidos3.bancoDeDados.SharedPrefe;
import com.mobile.psi.psipedidos3.bancoDeFuncoes.BancoDeFuncoes;

public class Consultas extends AppCompatActivity {

    /**
     * Shared helper for date arithmetic, number formatting and the dialogs; the menu handler
     * creates its own instance.
     */
    BancoDeFuncoes bf = new BancoDeFuncoes();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consultas);

        DbHelper mydb = DbHelper.getInstance(this); //INICIALIZA DATABASE
        // Preferences must be initialised before the UTILIZAFLEX read below; a missing key counts
        // as false.
        SharedPrefe.inicializaSharedPreferences(this);

        boolean temCalculoFlex = SharedPrefe.leituraBooleanSD("UTILIZAFLEX", false);


        //PEGA A DATA 2 MESES ATRAS E ALTERA PARA O DIA 1 DO MÊS
        String dataSelecao = bf.dataContaMes(bf.dataAtual(), -2);
        // Keeps the first eight characters of a YYYY-MM-DD date and sets the day to 01, e.g.
        // YYYY-MM-17 becomes YYYY-MM-01, so the document count starts at the beginning of a month.
        dataSelecao = dataSelecao.substring(0, 8) + "01";

        //PEGA O COUNT DA TABELA REQUISIÇÃO MESTRE E AVALIA A TABELA MESTRE
        String naoEnviados = bf.formataSemDecimal(String.valueOf(mydb.countWhereTabela("requisicao_mestre", " WHERE rqm_data_fechamento IS NULL ")));
        String enviados = bf.formataSemDecimal(String.valueOf(mydb.countWhereTabela("requisicao_mestre", " WHERE rqm_data_fechamento IS NOT NULL ")));
        // The cutoff is inserted into the WHERE text as a quoted literal, and only documents with
        // dcm_controle above zero are counted.
        String documentosValor = bf.formataSemDecimal(String.valueOf(mydb.countWhereTabela("documentos_mestre", " WHERE dcm_controle>0 AND dcm_data_registro>= '" + dataSelecao + "' ")));

        //INSERE OS COUNTs EM CADA TEXT
        TextView contadorNaoEnviados = findViewById(R.id.contadorNaoEnviados);
        contadorNaoEnviados.setText(naoEnviados);

        TextView contadorEnviados = findViewById(R.id.contadorEnviados);
        contadorEnviados.setText(enviados);

        TextView contadorDocumentos = findViewById(R.id.contadorDocumentos);
        contadorDocumentos.setText(documentosValor);


        //INICIALIZA O BOTAO NAO ENVIADOS
        LinearLayout pedidos = findViewById(R.id.botaoPedidosNaoEnviados);
        pedidos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Consultas.this, PedidosNaoEnviados.class);
                startActivity(i);
            }
        });

        //INICIALIZA O BOTAO ENVIADOS
        LinearLayout pedidosEnviados = findViewById(R.id.botaoPedidosEnviados);
        pedidosEnviados.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Consultas.this, PedidosRealizados.class);
                startActivity(i);
            }
        });


        LinearLayout flex = findViewById(R.id.botaoFlex);
        // A GONE panel takes no space and cannot be tapped, so the click listener set below only
        // matters when flex is enabled.
        if (temCalculoFlex) {
            flex.setVisibility(View.VISIBLE);
        } else {
            flex.setVisibility(View.GONE);
        }
        flex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Consultas.this, ValorFlex.class);
                startActivity(i);
            }
        });


        LinearLayout documentos = findViewById(R.id.botaoDocumentos);
        documentos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Consultas.this, DocumentosRealizados.class);
                startActivity(i);
            }
        });

        LinearLayout graficos = findViewById(R.id.botaoGraficos);
        graficos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Consultas.this, Graficos.class);
                startActivity(i);
            }
        });

        LinearLayout visitas = findViewById(R.id.botaoVisitas);
        visitas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Consultas.this, Visitas.class);
                startActivity(i);
            }
        });


        LinearLayout dados = findViewById(R.id.botaoDadosUsuario);
        dados.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is assembled as HTML with bold labels and line breaks; the database
                // values are read each time the panel is tapped, not when the screen is created.
                String dadosUsuarioText = "<b>Número(</b>" + mydb.getNumeroUnico() + "<b>)</b> <br/>"
                        + "<b>Empresa(</b>" + mydb.getControleEmpresa() + "<b>)</b> " + mydb.getNomeEmpresa() + "<br/>"
                        + "<b>Colaborador(</b>" + mydb.getColaborador() + "<b>)</b> " + mydb.nomeColaborador(mydb.getColaborador());
                bf.montaAlertDialogDadosUsuario(Consultas.this, dadosUsuarioText);
            }
        });

        LinearLayout notas = findViewById(R.id.botaoNotasAtualização);
        notas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bf.montaAlertDialogNotasDeAtualizacao(Consultas.this);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater mi = getMenuInflater();
        mi.inflate(R.menu.menu_versao, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the version item is handled here; every other item, including the up arrow, goes to
        // the superclass.
        if (item.getItemId() == R.id.versaoAtualSistema) {
            BancoDeFuncoes bf = new BancoDeFuncoes();
            bf.montaAlertDialogNotasDeAtualizacao(this);
        }
        return super.onOptionsItemSelected(item);
    }
}
