/*
 * Shows the stored details of the client currently selected in the client module and offers the
 * actions available for that client. Each time the fragment resumes, preencheTela reads the
 * selected client code from DbHelper's saved values. It then fills the fields from the cadastro,
 * cidade and usu_diverso tables and sets the background according to overdue amounts. The click
 * listeners open client selection, start a new order, record or list visits, build driving
 * directions on a map, or open the dialer. They use the text already on screen and the tipoCliente
 * value left by the last refresh, so they depend on preencheTela having run first.
 */
package com.mobile.psi.psipedidos3.moduloClientes.fragmentos_ModuloClientes;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.psi.psipedidos3.R;
import com.mobile.psi.psipedidos3.bancoDeDados.DbHelper;
import com.mobile.psi.psipedidos3.bancoDeDados.SharedPrefe;
import com.mobile.psi.psipedidos3.bancoDeDados.SincronizacaoFuncoes;
import com.mobile.psi.psipedidos3.bancoDeDados.SincronizacaoV4;
import com.mobile.psi.psipedidos3.bancoDeFuncoes.BancoDeFuncoes;
import com.mobile.psi.psipedidos3.moduloPedidos.PedidosPOJO;
import com.mobile.psi.psipedidos3.moduloPedidos.TipoPedido;
import com.mobile.psi.psipedidos3.moduloVendedorInterno.moduloPedidosInterno.AlertRecyclerviewAdapter;
import com.mobile.psi.psipedidos3.selecao.SelecaoCLIENTEv2;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class Cliente1DadosFragment extends Fragment {

    /**
     * Root view inflated in onCreateView; every findViewById in this class searches it, including
     * the lookups that preencheTela repeats on each refresh.
     */
    private View clienteDados;
    /**
     * Stored in onAttach and used by every dialog, toast, intent and database call here, so none
     * of them can run before the fragment is attached.
     */
    private Context context;
    private TextView
            cliCodigoCliente, cliDadosNome, cliDadosFantasia, cliDadosEndereco, cliDadosBairro, cliDadosCidade, cliDadosEstado,
            cliDadosRota, cliDadosTelefone, cliDadosTelefone02, cliDadosCnpj, cliDadosIe, cliDadosCpf, cliDadosRg, cliDadosAtividade,
            cliDadosCodigoColaborador, cliDadosColaborador, cliDadosEmail, cliDadosVisita, cliDadosVisitaHistorico, novoPedido, registroNovo
            ,clidaDadosTelefoneBotao, clidadosContato;

    /**
     * Shared DbHelper instance fetched again in preencheTela; it holds saved key/value pairs such
     * as the selected client code and order control values.
     */
    private DbHelper mydb;
    /**
     * Cds_tipo of the client last loaded, or "" before any load; "F" shows the layout with id
     * layoutClienteFisico, and btnRota uses it to choose which destination button to highlight.
     */
    private String tipoCliente;

    /**
     * Static, so every instance shares it: set true when client selection is opened and set back
     * to false at the end of a refresh that found a client code, and also in onCreateView.
     */
    private static boolean RELOADDADOS;
    /**
     * Read once in onViewCreated, so a later change to the FORCASINCRONIZACAO preference is only
     * picked up when the view is created again.
     */
    private boolean temSincronizacaoForcada;

    /* Metodos da Classe */

    public Cliente1DadosFragment() {
    }

    @Override
    public void onAttach(Context context) {
        // Kept before super.onAttach so the field is already set for the lifecycle calls that
        // follow.
        this.context = context;
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        clienteDados = inflater.inflate(R.layout.fragment_cliente_dados, container, false);
        // Resets the per-view state so a recreated view does not keep the client type of an
        // earlier load.
        tipoCliente = "";
        RELOADDADOS = false;
        // The database handle is ready before onViewCreated and onResume, which both use it.
        mydb = DbHelper.getInstance(context);
        return clienteDados;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        cliCodigoCliente = clienteDados.findViewById(R.id.cliDados_Cadastro);
        // The code field doubles as the button that opens client selection.
        cliCodigoCliente.setOnClickListener(btnSelecionarCliente);
        cliDadosNome = clienteDados.findViewById(R.id.cliDados_Nome);
        cliDadosFantasia = clienteDados.findViewById(R.id.cliDados_Fantasia);
        cliDadosEndereco = clienteDados.findViewById(R.id.cliDados_Endereco);
        cliDadosBairro = clienteDados.findViewById(R.id.cliDados_Bairro);
        cliDadosCidade = clienteDados.findViewById(R.id.cliDados_Cidade);
        cliDadosEstado = clienteDados.findViewById(R.id.cliDados_Estado);
        // The state abbreviation loaded from the cidade table is shown in upper case.
        cliDadosEstado.setAllCaps(true);
        cliDadosRota = clienteDados.findViewById(R.id.cliDados_Rota);
        cliDadosRota.setOnClickListener(btnRota);
        clidaDadosTelefoneBotao = clienteDados.findViewById(R.id.cliDados_TelefoneBotao);
        clidaDadosTelefoneBotao.setOnClickListener(btnTelefoneBotao);
        clidadosContato = clienteDados.findViewById(R.id.cliDados_Contato);
        cliDadosTelefone = clienteDados.findViewById(R.id.cliDados_Telefone);
        cliDadosTelefone02 = clienteDados.findViewById(R.id.cliDados_Telefone02);
        cliDadosCnpj = clienteDados.findViewById(R.id.cliDados_CNPJ);
        cliDadosIe = clienteDados.findViewById(R.id.cliDados_IE);
        cliDadosCpf = clienteDados.findViewById(R.id.cliDados_CPF);
        cliDadosRg = clienteDados.findViewById(R.id.cliDados_RG);
        cliDadosAtividade = clienteDados.findViewById(R.id.cliDados_Atividade);
        cliDadosCodigoColaborador = clienteDados.findViewById(R.id.cliDados_Codigo_Colaborador);
        cliDadosColaborador = clienteDados.findViewById(R.id.cliDados_Colaborador);
        cliDadosEmail = clienteDados.findViewById(R.id.cliDados_Email);
        cliDadosVisita = clienteDados.findViewById(R.id.cliDados_Visita);
        cliDadosVisitaHistorico = clienteDados.findViewById(R.id.cliDados_VisitaHistorico);

        novoPedido = clienteDados.findViewById(R.id.textviewNovoPedido);
        registroNovo = clienteDados.findViewById(R.id.textviewVisita);
        cliDadosVisitaHistorico.setOnClickListener(btnVisitaHistorico);
        novoPedido.setOnClickListener(btnNovoPedido);
        registroNovo.setOnClickListener(btnNovoRegistro);
        // The preferences helper is initialised before the forced-sync flag is read on the next
        // line; the flag defaults to false when the key is absent.
        SharedPrefe.inicializaSharedPreferences(context);
        temSincronizacaoForcada = SharedPrefe.leituraBooleanSD("FORCASINCRONIZACAO",false);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every return to the screen reloads from the database, so a client picked in the
        // selection activity appears without handling its result explicitly.
        preencheTela();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 1 clears the static lists kept by the titles and history fragments, so they
        // are rebuilt for the newly selected client rather than showing the previous one.
        if (resultCode == 1){
            Cliente2TitulosFragment.limpaListaTitulos();
            Cliente3HistoricoFragment.limpaListaHistorico();
        }
    }

    private final View.OnClickListener btnSelecionarCliente = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Flags the pending reload before leaving; the selection result itself arrives through
            // onActivityResult and onResume.
            RELOADDADOS = true;
            Intent i = new Intent(Cliente1DadosFragment.this.getContext(), SelecaoCLIENTEv2.class);
            // Request code 3 is not checked in onActivityResult, which only looks at the result
            // code.
            startActivityForResult(i, 3);
        }
    };

    private final View.OnClickListener btnNovoPedido = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.e("temSInc","("+temSincronizacaoForcada+")",null);
            // With forced sync on, a new order needs both a working connection and no pending base
            // update. Without it, the order state is reset and the order type screen opens at
            // once.
            if (temSincronizacaoForcada){
                new BancoDeFuncoes.verificaInternet(context, new BancoDeFuncoes.verificaInternet.Consumer() {
                    @Override
                    public void accept(Boolean internet) {
                        if (internet) {
                            // Runs asynchronously; the callback either sends the user to
                            // SincronizacaoV4 when the base has an update, or performs the same
                            // reset as the offline-allowed branch below.
                            new SincronizacaoFuncoes.temAtualizacaoBase(context, new SincronizacaoFuncoes.temAtualizacaoBase.AsyncResposta() {
                                @Override
                                public void valorRetorno(boolean temAtualizacao) {
                                    if (temAtualizacao){
                                        Intent i = new Intent(context, SincronizacaoV4.class);
                                        startActivity(i);
                                    }else{
                                        // Cleanup sequence before a new order: invalid orders and
                                        // master requisitions are zeroed, and the product list is
                                        // cleared. Only then is the last order control read and
                                        // saved, with the current condition blank, so TipoPedido
                                        // starts from an empty order context.
                                        mydb.zeraPedidosInvalidos();
                                        mydb.zeraRequisicaoMestreInvalida();
                                        mydb.limpaProdutosLista();
                                        String controlePedido = mydb.ultimoControlePedido();
                                        mydb.salvaValor(getString(R.string.PedidoControle),controlePedido);
                                        mydb.salvaValor(getString(R.string.CondicaoPedidoAtual),"");
                                        Intent i = new Intent(Cliente1DadosFragment.this.getContext(), TipoPedido.class);
                                        startActivity(i);
                                    }
                                }
                            }).execute();
                        }else{
                            BancoDeFuncoes bf = new BancoDeFuncoes();
                            bf.mostraToast(context,"Internet necessária para novo pedido",Toast.LENGTH_SHORT);
                        }
                    }
                });
            }else{
                // Same reset as inside the sync callback. The control value is read after the
                // cleanup calls, so any changes they make are already applied when it is read.
                mydb.zeraPedidosInvalidos();
                mydb.zeraRequisicaoMestreInvalida();
                mydb.limpaProdutosLista();
                String controlePedido = mydb.ultimoControlePedido();
                mydb.salvaValor(getString(R.string.PedidoControle),controlePedido);
                mydb.salvaValor(getString(R.string.CondicaoPedidoAtual),"");
                Intent i = new Intent(Cliente1DadosFragment.this.getContext(), TipoPedido.class);
                startActivity(i);
            }
        }
    };

    private final View.OnClickListener btnNovoRegistro = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Confirmation dialog for recording a visit dated today for the selected client. Only
            // confirming writes to the database.
            BancoDeFuncoes bf = new BancoDeFuncoes();

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            View customLayout = getLayoutInflater().inflate(R.layout.alertbuilder_estilo, null);

            TextView texto, botaoEsquerdo, botaoDireito;
            texto = customLayout.findViewById(R.id.builderTexto);
            botaoEsquerdo = customLayout.findViewById(R.id.builderBotaoEsquerdo);
            botaoDireito = customLayout.findViewById(R.id.builderBotaoDireito);

            // The raw date is the one saved on confirmation. The text shown to the user comes from
            // a second dataAtual call passed through ajeitaDataEnviada for display.
            String dataNaoFormat = bf.dataAtual();
            String textoCampo = "Data da Visita : <b>"+bf.ajeitaDataEnviada(bf.dataAtual())+"</b><br><br>Deseja registrar esta visita?";
            texto.setText("");
            texto.setGravity(Gravity.START);
            // Appended as parsed HTML so the date appears in bold inside the message.
            texto.append(Html.fromHtml(textoCampo));

            // Not cancelable, so the dialog closes only through its two buttons.
            builder.setView(customLayout).setCancelable(false);
            final AlertDialog alert = builder.create();
            // A transparent window background lets the custom layout's own shape show instead of
            // the default dialog frame.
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
                    // Stores the visit for the logged collaborator and the selected client code,
                    // then re-queries the last visit, so the field shows what the database now
                    // holds.
                    mydb.gravaVisita(mydb.getColaborador(), mydb.recebeValorSalvo(getString(R.string.SelecaoModuloClientes)), dataNaoFormat);
                    cliDadosVisita.setText(mydb.retornaUltimaVisita(mydb.getColaborador(), mydb.recebeValorSalvo(getString(R.string.SelecaoModuloClientes))));
                    alert.dismiss();
                }
            });

        }
    };

    private final View.OnClickListener btnVisitaHistorico = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // An empty last-visit field is taken to mean no history and shows a toast. When the
            // field has text but the query returns no rows, nothing is shown.
            if (!cliDadosVisita.getText().toString().equals("")){
                List<PedidosPOJO> LISTA_VISITAS = new ArrayList<>();
                // The empty list created above is replaced by the query result.
                LISTA_VISITAS = mydb.retornaVisitasCliente(mydb.getColaborador(), mydb.recebeValorSalvo(getString(R.string.SelecaoModuloClientes)));

                if (LISTA_VISITAS.size() > 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    View customLayout = LayoutInflater.from(context).inflate(R.layout.alertbuilder_recyclerview, null);

                    builder.setView(customLayout).setCancelable(true);
                    final AlertDialog alert = builder.create();
                    RecyclerView recyclerView = customLayout.findViewById(R.id.alertbuilder_recyclerview);
                    recyclerView.setHasFixedSize(true);
                    RecyclerView.LayoutManager lm = new LinearLayoutManager(context);
                    recyclerView.setLayoutManager(lm);
                    // Tapping any card only closes the dialog; the position is not used.
                    AlertRecyclerviewAdapter adapter = new AlertRecyclerviewAdapter(LISTA_VISITAS, context, "", new AlertRecyclerviewAdapter.MyAdapterListener() {
                        @Override
                        public void cliqueCardview(View v, int position) {
                            alert.dismiss();
                        }
                    });
                    recyclerView.setAdapter(adapter);
                    Objects.requireNonNull(alert.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    alert.show();
                }
            }else{
                BancoDeFuncoes bf = new BancoDeFuncoes();
                bf.mostraToast(context, "Cliente não possui histórico de visitas !", Toast.LENGTH_SHORT);
            }
        }
    };

    @SuppressLint("SetTextI18n")
    private void preencheTela(){

        String codigoCliente;
        mydb = DbHelper.getInstance(context);
        // Invalid orders are zeroed on every refresh, not only when a new order is started.
        mydb.zeraPedidosInvalidos();
        cliCodigoCliente.setText(mydb.recebeValorSalvo(getString(R.string.SelecaoModuloClientes)));
        // Read back from the TextView so the same value feeds every query below and the contact
        // listener.
        codigoCliente = cliCodigoCliente.getText().toString();

        // Clears the saved order control product on every refresh, before the client code is
        // tested.
        mydb.salvaPedidoControleProduto("", "", "");

        if (codigoCliente.equals("")){
            // The null check guards the two buttons, which stay null until onViewCreated has bound
            // them.
            if(novoPedido != null){
                novoPedido.setVisibility(View.INVISIBLE);
                registroNovo.setVisibility(View.INVISIBLE);
            }
        }else{

            /*
            Marca como linha vermelha, verificando se o cliente possui títulos em atraso
             */
            if (mydb.clienteComValorEmAtraso(codigoCliente))
                clienteDados.setBackgroundResource(R.drawable.layout_azul_vermelho_background);
            else
                clienteDados.setBackgroundResource(R.drawable.layout_azul_claro_background);

            if (novoPedido != null){
                novoPedido.setVisibility(View.VISIBLE);
                registroNovo.setVisibility(View.VISIBLE);
            }

            // Defaults used when the client row is missing: the city and activity queries then run
            // with an empty key, and the collaborator fields are cleared.
            String cidadeControle="", tipoAtividade="", codigoColaborador="";

            // Only the first row for this code is read. Cds_documento1 and Cds_documento2 fill
            // both the company and the personal document fields, and the client type decides which
            // of the two layouts is visible.
            Cursor resultado = mydb.selectCMPPSi(new String[]{"cadastro"},
                    new String[]{"Cds_controle", "Cds_nome", "Cds_fantasia", "Cds_endereco", "Cds_bairro",
                            "Cds_cd_cidade", "Cds_fone1", "Cds_fone2", "Cds_documento1", "Cds_documento2", "Cds_tipo",
                            "Cds_cd_atividade", "Cds_cd_colaborador", "cds_email"},
                    "Cds_controle =?", new String[]{codigoCliente}, null);
            // The cursor is closed in the finally block even if a column read throws.
            try {
                if (resultado.getCount() > 0) {
                    resultado.moveToFirst();

                    cliCodigoCliente.setText(resultado.getString(resultado.getColumnIndex("Cds_controle")));
                    cliDadosNome.setText(resultado.getString(resultado.getColumnIndex("Cds_nome")));
                    cliDadosFantasia.setText(resultado.getString(resultado.getColumnIndex("Cds_fantasia")));
                    cliDadosEndereco.setText(resultado.getString(resultado.getColumnIndex("Cds_endereco")));
                    cliDadosBairro.setText(resultado.getString(resultado.getColumnIndex("Cds_bairro")));
                    cidadeControle = resultado.getString(resultado.getColumnIndex("Cds_cd_cidade"));
                    cliDadosTelefone.setText(resultado.getString(resultado.getColumnIndex("Cds_fone1")));
                    cliDadosTelefone02.setText(resultado.getString(resultado.getColumnIndex("Cds_fone2")));
                    cliDadosCnpj.setText(resultado.getString(resultado.getColumnIndex("Cds_documento1")));
                    cliDadosIe.setText(resultado.getString(resultado.getColumnIndex("Cds_documento2")));
                    cliDadosCpf.setText(resultado.getString(resultado.getColumnIndex("Cds_documento1")));
                    cliDadosRg.setText(resultado.getString(resultado.getColumnIndex("Cds_documento2")));
                    LinearLayout layoutContato = clienteDados.findViewById(R.id.layoutClientesContato);
                    String contato = mydb.contatoCliente(codigoCliente);
                    // The contact section is hidden when the client has no contact text. The
                    // listener is set again on each refresh and captures this refresh's client
                    // code.
                    if (contato.equals("")){
                        layoutContato.setVisibility(View.GONE);
                    }else{
                        layoutContato.setVisibility(View.VISIBLE);
                    }
                    clidadosContato.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            BancoDeFuncoes bf = new BancoDeFuncoes();
                            bf.montaAlertDialogContato(context, codigoCliente);
                        }
                    });
                    LinearLayout layoutJuridico = clienteDados.findViewById(R.id.layoutClienteJuridico);
                    LinearLayout layoutFisico = clienteDados.findViewById(R.id.layoutClienteFisico);
                    LinearLayout layoutAdicionais = clienteDados.findViewById(R.id.layoutClienteAdicionais);
                    // The additional-data layout is made visible whenever a client row is found.
                    layoutAdicionais.setVisibility(View.VISIBLE);

                    tipoCliente = resultado.getString(resultado.getColumnIndex("Cds_tipo"));
                    // Any type other than "F", including an empty one, shows the layout with id
                    // layoutClienteJuridico.
                    if (tipoCliente.equals("F")){
                        layoutJuridico.setVisibility(View.GONE);
                        layoutFisico.setVisibility(View.VISIBLE);
                    }else{
                        layoutJuridico.setVisibility(View.VISIBLE);
                        layoutFisico.setVisibility(View.GONE);
                    }
                    tipoAtividade = resultado.getString(resultado.getColumnIndex("Cds_cd_atividade"));
                    cliDadosCodigoColaborador.setText(resultado.getString(resultado.getColumnIndex("Cds_cd_colaborador")));
                    // Read back from the view so the check near the end sees exactly what was
                    // displayed.
                    codigoColaborador= cliDadosCodigoColaborador.getText().toString();

                    cliDadosEmail.setText(resultado.getString(resultado.getColumnIndex("cds_email")));
                }
            } finally {
                resultado.close();
            }

            // Last visit is looked up even when no client row was found, using the collaborator
            // from DbHelper and the selected code.
            cliDadosVisita.setText(mydb.retornaUltimaVisita(mydb.getColaborador(), codigoCliente));

            // Cleared first so a failed lookup below leaves the fields blank instead of showing
            // the previous client's values.
            cliDadosCidade.setText("");
            cliDadosEstado.setText("");
            cliDadosAtividade.setText("");
            Cursor resultadoCidade = mydb.selectCMPPSi(new String[]{"cidade"},
                    new String[]{"Cid_nome", "Cid_cd_estado"},
                    "Cid_controle=?", new String[]{cidadeControle}, null);
            try {
                if (resultadoCidade.getCount() > 0) {
                    resultadoCidade.moveToFirst();
                    cliDadosCidade.setText(resultadoCidade.getString(resultadoCidade.getColumnIndex("Cid_nome")));
                    cliDadosEstado.setText(resultadoCidade.getString(resultadoCidade.getColumnIndex("Cid_cd_estado")));
                }
            } finally {
                resultadoCidade.close();
            }

            // Activity descriptions sit in usu_diverso rows with Usd_tipo "2", keyed by the
            // client's Cds_cd_atividade in Usd_sequencia.
            Cursor resultadoAtividade = mydb.selectCMPPSi(new String[]{"usu_diverso"},
                    new String[]{"Usd_chr_01"},
                    "Usd_tipo=? AND Usd_sequencia=?", new String[]{"2", tipoAtividade}, null);
            try {
                if (resultadoAtividade.getCount() > 0) {
                    resultadoAtividade.moveToFirst();
                    cliDadosAtividade.setText(resultadoAtividade.getString(resultadoAtividade.getColumnIndex("Usd_chr_01")));
                }
            } finally {
                resultadoAtividade.close();
            }

            // A collaborator code of "0" or "" is treated as none and both collaborator fields are
            // blanked; any other code is resolved to a name through nomeColaborador.
            if (codigoColaborador.equals("0") || codigoColaborador.equals("")) {
                cliDadosCodigoColaborador.setText("");
                cliDadosColaborador.setText("");
            }else{
                cliDadosColaborador.setText(mydb.nomeColaborador(codigoColaborador));
            }

            // Reached only when a client code was present; the empty-code branch leaves the flag
            // as it was.
            RELOADDADOS = false;
        }

    }

    /**
     * Offers directions by name, trade name or address. Each is combined with the city and state
     * shown on screen and sent to the Google Maps directions URL in driving mode.
     */
    private final View.OnClickListener btnRota = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Values are taken from the screen at click time, so they reflect the last refresh.
            String nomeAtual = cliDadosNome.getText().toString().trim();
            String fantasiaAtual = cliDadosFantasia.getText().toString().trim();
            String enderecoAtual = cliDadosEndereco.getText().toString().trim();
            String cidadeAtual = cliDadosCidade.getText().toString().trim();
            String estadoAtual = cliDadosEstado.getText().toString().trim();

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            View customLayout = LayoutInflater.from(context).inflate(R.layout.alertbuilder_rotas, null);

            TextView botaoNome, botaoFantasia, botaoEndereco;
            botaoNome = customLayout.findViewById(R.id.alertRotas_Nome);
            botaoFantasia = customLayout.findViewById(R.id.alertRotas_Fantasia);
            botaoEndereco = customLayout.findViewById(R.id.alertRotas_Endereco);
            LinearLayout layoutFantasia = customLayout.findViewById(R.id.alertRotas_LayoutFantasia);

            // Without a trade name, its row is hidden so only name and address remain.
            if (fantasiaAtual.equals("")){
                layoutFantasia.setVisibility(View.GONE);
            }

            botaoNome.setText(nomeAtual);
            botaoFantasia.setText(fantasiaAtual);
            botaoEndereco.setText(enderecoAtual);

            // Green marks the suggested destination: the address for type "F", otherwise the trade
            // name. The name is also marked when the trade name is empty, since its button is then
            // hidden.
            if (tipoCliente.equals("F")){
                botaoEndereco.setBackground(ContextCompat.getDrawable(context, R.drawable.botao_bordas_redondas_verde));
            }else{
                botaoFantasia.setBackground(ContextCompat.getDrawable(context, R.drawable.botao_bordas_redondas_verde));
                if (fantasiaAtual.equals(""))
                    botaoNome.setBackground(ContextCompat.getDrawable(context, R.drawable.botao_bordas_redondas_verde));
            }


            builder.setView(customLayout).setCancelable(true);
            final AlertDialog alert = builder.create();
            Objects.requireNonNull(alert.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            alert.show();

            botaoNome.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Percent-encodes the destination: commas become %2C and spaces become +. For
                    // example, "Loja A, Campinas, SP" becomes "Loja+A%2C+Campinas%2C+SP". Other
                    // reserved characters, such as & or #, are escaped as well.
                    String valorPesquisa=Uri.encode(nomeAtual+", "+cidadeAtual+", "+estadoAtual).replace("%20","+");

                    // The encoded text becomes the destination parameter; the ACTION_VIEW intent
                    // lets the system pick a maps app or browser to handle the URL.
                    String montaRota = "https://www.google.com/maps/dir/?api=1&destination="+valorPesquisa+"&travelmode=driving";
                    Log.e("LINK",montaRota,null);
                    Intent intent = new Intent( Intent.ACTION_VIEW, Uri.parse(montaRota) );
                    startActivity(intent);
                }
            });

            botaoFantasia.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Same encoding as the name button. For example, a trade name "Bar Sol" in
                    // Campinas, SP gives the destination "Bar+Sol%2C+Campinas%2C+SP".
                    String valorPesquisa=Uri.encode(fantasiaAtual+", "+cidadeAtual+", "+estadoAtual).replace("%20","+");

                    String montaRota = "https://www.google.com/maps/dir/?api=1&destination="+valorPesquisa+"&travelmode=driving";
                    Log.e("LINK",montaRota,null);
                    Intent intent = new Intent( Intent.ACTION_VIEW, Uri.parse(montaRota) );
                    startActivity(intent);
                }
            });

            botaoEndereco.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The address is used instead of a name. An empty city or state still leaves
                    // its comma and space in the query.
                    String valorPesquisa=Uri.encode(enderecoAtual+", "+cidadeAtual+", "+estadoAtual).replace("%20","+");

                    String montaRota = "https://www.google.com/maps/dir/?api=1&destination="+valorPesquisa+"&travelmode=driving";
                    Log.e("LINK",montaRota,null);
                    Intent intent = new Intent( Intent.ACTION_VIEW, Uri.parse(montaRota) );
                    startActivity(intent);
                }
            });

        }
    };

    /**
     * Dialog listing both phone numbers from the screen; tapping one opens the dialer prefilled
     * with that number.
     */
    private final View.OnClickListener btnTelefoneBotao = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Read at click time from the fields filled by preencheTela.
            String telefoneAtual = cliDadosTelefone.getText().toString().trim();
            String telefoneAtual02 = cliDadosTelefone02.getText().toString().trim();

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            View customLayout = LayoutInflater.from(context).inflate(R.layout.alertbuilder_telefones, null);

            TextView botaoTelefone, botaoTelefone02;
            botaoTelefone = customLayout.findViewById(R.id.alertTel_telefone);
            botaoTelefone02 = customLayout.findViewById(R.id.alertTel_telefone02);

            botaoTelefone.setText(telefoneAtual);
            botaoTelefone02.setText(telefoneAtual02);

            builder.setView(customLayout).setCancelable(true);
            final AlertDialog alert = builder.create();
            Objects.requireNonNull(alert.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            alert.show();

            botaoTelefone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String numero = telefoneAtual;
                    // An empty field does nothing. Otherwise all non-digits are stripped, so "(19)
                    // 3333-4444" becomes "1933334444".
                    if (!numero.equals("")){
                        numero = numero.replaceAll("[^0-9]","");

                        // ACTION_DIAL only opens the dialer with the number filled in; the user
                        // still has to place the call.
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:" + numero));
                        startActivity(intent);
                    }
                }
            });

            botaoTelefone02.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String numero = telefoneAtual02;
                    // Same handling for the second number. A value made only of symbols becomes
                    // empty after stripping, and the dialer then opens with a bare "tel:" URI.
                    if (!numero.equals("")){
                        numero = numero.replaceAll("[^0-9]","");

                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:" + numero));
                        startActivity(intent);
                    }
                }
            });

        }
    };
}
