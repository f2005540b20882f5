/*
 * Shows and edits the header data of one order (type, payment condition, control method, expected
 * date, purchase order, freight, notes, export flag) and writes it to the database when the user
 * saves. onCreateView reads the order and customer codes saved in DbHelper and fills the fields
 * from retornaOutrosDadosv2. For an order not yet sent, it also loads the customer's condition
 * list, which feeds the control-method list through carregaListaMeioControle. The condition,
 * control-method and date pickers write into the same TextViews that the save handler later reads.
 * Choosing a condition can rewrite the discount and flex values of every product line before the
 * save.
 */
package com.mobile.psi.psipedidos3.moduloPedidos.fragmentos_ModuloPedidos;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CalendarView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.psi.psipedidos3.R;
import com.mobile.psi.psipedidos3.bancoDeDados.DbHelper;
import com.mobile.psi.psipedidos3.bancoDeDados.SharedPrefe;
import com.mobile.psi.psipedidos3.bancoDeFuncoes.BancoDeFuncoes;
import com.mobile.psi.psipedidos3.moduloConsultas.ProdutosPedido;
import com.mobile.psi.psipedidos3.moduloPedidos.PedidosPOJO;
import com.mobile.psi.psipedidos3.moduloVendedorInterno.moduloPedidosInterno.AlertRecyclerviewAdapter;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class Pedido2OutrosDadosFragmentV2 extends Fragment {
    /**
     * Obtained in onCreateView and again in the save handler through DbHelper.getInstance; every
     * query and write on this screen goes through it.
     */
    private DbHelper mydb;
    /**
     * Set in onAttach, before onCreateView runs, and used for dialogs, resources, preferences and
     * the database helper.
     */
    private Context context;
    BancoDeFuncoes bf = new BancoDeFuncoes();
    /**
     * Static, so one list is shared by every instance of this fragment. onCreateView replaces it,
     * and the condition search reorders it in place; the adapter and the click handler both index
     * it by position.
     */
    private static List<PedidosPOJO> LISTA_CONDICOES;
    /**
     * Static like the condition list; carregaListaMeioControle clears and refills this same object
     * rather than replacing it, so an adapter built on it sees the new contents.
     */
    private static List<PedidosPOJO> LISTA_MEIO_CONTROLE;

    /**
     * pedidoCTR is the order key used in every query here. freteCTR is the product code of the
     * freight item and is empty when no freight is charged. It decides whether the freight row
     * shows, whether the freight watcher writes, and which product line the recalculation skips.
     */
    private static String pedidoCTR, freteCTR;
    private TextView condicaoCtr, condicaoDesc, meioControleCtr, meioControleDesc, dataPrevisao;
    private TextView ordemCompra, valorFrete, observacoes, tipoCtr, tipoDescricao, salvaPedido;
    private CheckBox enviaExportacao;
    private ImageView configuracaoExterna;
    private View pedidoOutrosDados;

    /**
     * All read from shared preferences in onCreateView except meioControleStatus, which comes from
     * the database; abreVisualizacao is reloaded when the configuration dialog closes.
     */
    private boolean utilizaTesteDesconto, temCalculoFlex, meioControleStatus, testeClienteAtraso, abreVisualizacao, temPdaAtivo;

    /**
     * Promotion data from produtosComPromocaoV2: listaPromocaoAtiva is passed back to
     * montaListaPromocoes, and listaPromocaoProdutos is a comma-separated product list that is
     * split into listaPromocaoProdutosArray.
     */
    private String nomeBanco, codigoCliente, listaPromocaoAtiva, listaPromocaoProdutos;
    private ArrayList<String> listaPromocaoProdutosArray;

    @Override
    public void onAttach(@NonNull Context context) {
        // Stored before super.onAttach; onCreateView depends on it, because it passes this context
        // to DbHelper.getInstance and SharedPrefe.
        this.context = context;
        super.onAttach(context);
    }

    /**
     * Criacao da visualizacao do fragmento
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated first because every findViewById below, including the rows shown or hidden for
        // control method, freight and export, searches this root.
        pedidoOutrosDados = inflater.inflate(R.layout.fragment_pedido2_outros_dados_v2, container, false);
        // New lists on every view creation keep data from a previous order out of the static
        // fields; for a sent order both stay empty because the condition query below is skipped.
        LISTA_CONDICOES = new ArrayList<>();
        LISTA_MEIO_CONTROLE = new ArrayList<>();
        mydb = DbHelper.getInstance(context);
        // The customer and order codes come from values saved by earlier screens under these
        // resource keys.
        codigoCliente = mydb.recebeValorSalvo(this.getString(R.string.SelecaoModuloClientes));
        pedidoCTR = mydb.recebeValorSalvo(this.getString(R.string.PedidoControle));
        nomeBanco = mydb.getNomeDatabase();

        // Returns two strings: element 0 holds the active promotions and element 1 the
        // comma-separated product codes.
        String[] valoresProm = mydb.produtosComPromocaoV2(codigoCliente,
                mydb.recebeValorSalvo("TABELA_PRECO_EXTERNO"));
        listaPromocaoAtiva = valoresProm[0];
        listaPromocaoProdutos = valoresProm[1];
        // Splitting an empty string yields a list with one empty element, so the size check in the
        // recalculation passes and contains alone decides whether a product is on promotion.
        listaPromocaoProdutosArray = new ArrayList<>(Arrays.asList(listaPromocaoProdutos.split(",")));

        // Decides the layout below: a sent order is shown read-only and gets no condition list.
        boolean pedidoEnviado = mydb.pedidoEnviado(pedidoCTR);

        //Recupena valores salvos sobre algumas configuracoes para esta tela
        SharedPrefe.inicializaSharedPreferences(context);
        // An empty freight code hides the freight row below and keeps onResume from attaching the
        // freight watcher.
        freteCTR = SharedPrefe.leituraStringSD("FRETE_CONTROLE", "");
        utilizaTesteDesconto = SharedPrefe.leituraBooleanSD("UTILIZATESTESDESCONTO", false);
        temCalculoFlex = SharedPrefe.leituraBooleanSD("UTILIZAFLEX", false);
        testeClienteAtraso = SharedPrefe.leituraBooleanSD("CLIENTEATRASADOTESTES", false);
        abreVisualizacao = SharedPrefe.leituraBooleanSD("ABRE_VISUALIZACAO", false);
        temPdaAtivo = SharedPrefe.leituraBooleanSD("CND_PDA_ATIVA", false);

        // Se o pedido não foi enviado. Será feito uma verificação para saber se o cliente está em atraso financeiro
        boolean emATraso = false;
        // The overdue check runs only for an unsent order with CLIENTEATRASADOTESTES on; otherwise
        // emATraso stays false. Its result is the emATraso argument of both retornaOutrosDadosv2
        // and retornaCondicoesCliente.
        if (!pedidoEnviado) {
            if (testeClienteAtraso) {
                emATraso = mydb.clienteComValorEmAtraso(codigoCliente);
            }
        }

        // Verifica se o meio de controle está habilitado para esta configuração
        LinearLayout MEIOCONTROLE = pedidoOutrosDados.findViewById(R.id.linearLayoutMeioControlev2);
        // Kept in a field because the save handler sends "0" as the control method when this is
        // false.
        meioControleStatus = mydb.meioControleHabilitado();
        if (!meioControleStatus) {
            MEIOCONTROLE.setVisibility(View.GONE);
        } else {
            MEIOCONTROLE.setVisibility(View.VISIBLE);
        }

        // Verifica se existe frete para ser cobrado, senão existir, o campo VALOR FRETE fica escondido
        LinearLayout FRETEPEDIDO = pedidoOutrosDados.findViewById(R.id.linearLayoutFretePedidov2);
        if (freteCTR.equals("")) {
            FRETEPEDIDO.setVisibility(View.GONE);
        } else {
            FRETEPEDIDO.setVisibility(View.VISIBLE);
        }

        // A configuracao pode mandar saber se um determinado pedido sera enviado ou não na exportaacao.
        LinearLayout ENVIAEXP = pedidoOutrosDados.findViewById(R.id.linearLayoutEnviaExportacaoov2);

        tipoCtr = pedidoOutrosDados.findViewById(R.id.pedidosOutrosv2_Tipo);
        tipoDescricao = pedidoOutrosDados.findViewById(R.id.pedidosOutrosv2_TipoDescricao);
        condicaoCtr = pedidoOutrosDados.findViewById(R.id.pedidosOutrosv2_Condicao);
        condicaoDesc = pedidoOutrosDados.findViewById(R.id.pedidosOutrosv2_CondicaoDescricao);
        meioControleCtr = pedidoOutrosDados.findViewById(R.id.pedidosOutrosv2_MeioControle);
        meioControleDesc = pedidoOutrosDados.findViewById(R.id.pedidosOutrosv2_MeioControleDescricao);
        dataPrevisao = pedidoOutrosDados.findViewById(R.id.botaoSelecionarDatav2);
        ordemCompra = pedidoOutrosDados.findViewById(R.id.pedidosOutrosv2_OrdemCompra);
        valorFrete = pedidoOutrosDados.findViewById(R.id.pedidosOutrosv2_Frete);
        observacoes = pedidoOutrosDados.findViewById(R.id.pedidosOutrosv2_Observacao);
        salvaPedido = pedidoOutrosDados.findViewById(R.id.botaoSalvarPedidov2);
        enviaExportacao = pedidoOutrosDados.findViewById(R.id.pedidosOutrosv2_EnviaExportacao);
        configuracaoExterna = pedidoOutrosDados.findViewById(R.id.outrosDadosExterno_configuracao);

        // The listeners go on the editable views before the sent-order branch swaps the fields.
        // For a sent order those views are hidden, so the pickers and the save button cannot be
        // reached.
        condicaoDesc.setOnClickListener(btnCondicao);
        meioControleDesc.setOnClickListener(btnMeioCtr);
        dataPrevisao.setOnClickListener(btnSelecionaData);
        salvaPedido.setOnClickListener(btnSalvarPedido);
        configuracaoExterna.setOnClickListener(btnConfiguracaoExterna);

        // Se o pedido já foi enviado, serão retirados os botoes de acao, e os campos sofrerao alteracoes
        if (pedidoEnviado) {
            // A sent order loses every action and editable field; the read-only ENVIADO views take
            // their place.
            ENVIAEXP.setVisibility(View.GONE);
            salvaPedido.setVisibility(View.GONE);
            configuracaoExterna.setVisibility(View.GONE);
            condicaoDesc.setVisibility(View.GONE);
            meioControleDesc.setVisibility(View.GONE);
            dataPrevisao.setVisibility(View.GONE);
            valorFrete.setVisibility(View.GONE);
            ordemCompra.setVisibility(View.GONE);
            observacoes.setVisibility(View.GONE);

            // From here these fields point to the read-only ENVIADO views, so every setText below
            // fills those; tipoCtr, condicaoCtr and meioControleCtr are not swapped.
            condicaoDesc = pedidoOutrosDados.findViewById(R.id.pedidosOutrosv2_CondicaoENVIADO);
            meioControleDesc = pedidoOutrosDados.findViewById(R.id.pedidosOutrosv2_MeioControleENVIADO);
            dataPrevisao = pedidoOutrosDados.findViewById(R.id.pedidosOutrosv2_DataPrevisaoENVIADO);
            ordemCompra = pedidoOutrosDados.findViewById(R.id.pedidosOutrosv2_OrdemCompraENVIADO);
            valorFrete = pedidoOutrosDados.findViewById(R.id.pedidosOutrosv2_FreteENVIADO);
            observacoes = pedidoOutrosDados.findViewById(R.id.pedidosOutrosv2_ObservacaoENVIADO);

            condicaoDesc.setVisibility(View.VISIBLE);
            meioControleDesc.setVisibility(View.VISIBLE);
            dataPrevisao.setVisibility(View.VISIBLE);
            ordemCompra.setVisibility(View.VISIBLE);
            valorFrete.setVisibility(View.VISIBLE);
            observacoes.setVisibility(View.VISIBLE);
        }

        // Esta configuracao remove a possibilidade de inserir emoji na observacao
        observacoes.setFilters(BancoDeFuncoes.removeEmoji());

        // Positional result: 0 type code, 1 type description, 2 condition code, 3 condition
        // description, 4 control code, 5 control description, 6 expected date, 7 purchase order, 8
        // notes, 9 parameter string.
        String[] valoresOutrosDados = mydb.retornaOutrosDadosv2(context, pedidoCTR, emATraso);

        tipoCtr.setText(valoresOutrosDados[0]);
        tipoDescricao.setText(valoresOutrosDados[1]);
        condicaoCtr.setText(valoresOutrosDados[2]);
        // Stores the loaded condition as the current one; the recalculation in the condition
        // picker reads it back from this key.
        mydb.salvaValor(this.getString(R.string.CondicaoPedidoAtual), valoresOutrosDados[2]);
        condicaoDesc.setText(valoresOutrosDados[3]);
        meioControleCtr.setText(valoresOutrosDados[4]);
        meioControleDesc.setText(valoresOutrosDados[5]);
        dataPrevisao.setText(valoresOutrosDados[6]);
        ordemCompra.setText(valoresOutrosDados[7]);
        observacoes.setText(valoresOutrosDados[8]);

        // Only the first character counts: 'N' unchecks the export box, and any other character or
        // an empty string checks it, so "NS" gives unchecked and "SN" gives checked. The save
        // handler writes the export flag as the first character of the parameters it stores.
        String parametro = valoresOutrosDados[9];
        if (!parametro.equals("")) {
            if (parametro.charAt(0) == 'N') {
                enviaExportacao.setChecked(false);
            } else {
                enviaExportacao.setChecked(true);
            }
        } else {
            enviaExportacao.setChecked(true);
        }

        // Com calculo do flex, a opcao de envio na exportacao fica escondida
        if (temCalculoFlex) {
            ENVIAEXP.setVisibility(View.GONE);
        }

        // Runs before the freight watcher is attached, so this write is not saved back; onResume
        // repeats it with the watcher detached.
        valorFrete.setText(mydb.valorFretePedido(pedidoCTR, freteCTR)); //Insere o valor do frete no campo valor frete

        /*
        -> Mensagem caso o campo Envia na exportação esteja desabilitado
         */
        enviaExportacao.setOnClickListener(new View.OnClickListener() {
            // Only informs the user; the checkbox state is read when the order is saved.
            public void onClick(View view) {
                if (enviaExportacao.isChecked()) {
                    bf.mostraToast(context, " O pedido será enviado na próxima exportação.", Toast.LENGTH_SHORT);
                } else {
                    bf.mostraToast(context, "ATENÇÃO \n O pedido NÃO será enviado na próxima exportação.", Toast.LENGTH_SHORT);
                }
            }
        });

        // A lista de condicoes so e preenchida caso o pedido nao tenha sido enviado.
        if (!pedidoEnviado) {
            // The emATraso and temPdaAtivo flags go into the query that builds the list the
            // condition picker shows.
            LISTA_CONDICOES = mydb.retornaCondicoesCliente(codigoCliente, emATraso, temPdaAtivo);
            // Ja com a lista de condicoes preenchidas, recuperamos os valores salvos alimentaremos o meio de controle caso seja necessario
            if (LISTA_CONDICOES.size() > 0) {
                for (int i = 0; i < LISTA_CONDICOES.size(); i++) {
                    // Only the first condition whose code matches the loaded one is used. Its
                    // third field is the control-method set, passed with gravaNovo false so the
                    // control method loaded from the order is not replaced by the first one of the
                    // list.
                    if (LISTA_CONDICOES.get(i).getmCampo1().equals(condicaoCtr.getText().toString())) {
                        carregaListaMeioControle(LISTA_CONDICOES.get(i).getmCampo3(), false);
                        break; // para sair do for quando ele achar o primeiro valor
                    }
                }
            }
        }
        return pedidoOutrosDados;
    }

    /*
    Recarrega o valor do frete sem disparar o textWatcher do frete
     */
    @Override
    public void onResume() {
        // Detach, write, reattach: otherwise setText would fire onTextChanged, write the same
        // freight back and raise the reload flag. Removing first also keeps the watcher from being
        // registered twice when the fragment resumes again. Nothing happens when there is no
        // freight code, so no watcher is attached then.
        if (!freteCTR.equals("")) {
            valorFrete.removeTextChangedListener(textWatcherFrete);
            valorFrete.setText(mydb.valorFretePedido(pedidoCTR, freteCTR));
            valorFrete.addTextChangedListener(textWatcherFrete);
        }
        super.onResume();
    }

    /**
     * Configuracoes sobre o alert dialog customizado
     */
    private void montaAlertDialogCondicoesV2() {
        //Crio o alert dialog
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
        // Builds the condition picker: a list over LISTA_CONDICOES, a search field that reorders
        // that list, and a clear button. Picking an item updates the screen, stores it as the
        // current condition and, for one database, recalculates the order's product lines.
        final View customLayout = LayoutInflater.from(context).inflate(R.layout.alertbuilder_condicao_pedido, null);
        builder.setView(customLayout).setCancelable(true);
        final androidx.appcompat.app.AlertDialog alert = builder.create();

        EditText pesquisaCondicao = customLayout.findViewById(R.id.alertbuilderCondicao_pesquisa);
        TextView botaoLimpar = customLayout.findViewById(R.id.alertbuilderCondicao_LimpaCondicao);
        RecyclerView recyclerView = customLayout.findViewById(R.id.alertbuilderCondicao_recyclerview);
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager lm = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(lm);

        // Recupero os campos e salvo em uma lista
        final AlertRecyclerviewAdapter adapter = new AlertRecyclerviewAdapter(LISTA_CONDICOES, context,
                condicaoCtr.getText().toString(), new AlertRecyclerviewAdapter.MyAdapterListener() {
            //Listener para o click do cardview
            public void cliqueCardview(View v, int position) {
                // position indexes LISTA_CONDICOES in the order left by the search, which matches
                // what the adapter shows because it was built on the same list object.
                condicaoCtr.setText(LISTA_CONDICOES.get(position).getmCampo1());
                condicaoDesc.setText(LISTA_CONDICOES.get(position).getmCampo2());

                // Saved before the recalculation because the loop reads the current condition back
                // from this key for each product.
                mydb.salvaValor(context.getString(R.string.CondicaoPedidoAtual), LISTA_CONDICOES.get(position).getmCampo1());
                // gravaNovo true replaces the shown control method with the first one in the new
                // condition's set. With an empty set, the list is cleared but the old control
                // method stays on screen.
                carregaListaMeioControle(LISTA_CONDICOES.get(position).getmCampo3(), true);

                // Verifica se o banco de dados e o de um cliente especifico, caso seja, faz o calculo com desconto e com flex
                if (nomeBanco.equalsIgnoreCase("PSi_Palato")) {
                    if (!LISTA_CONDICOES.get(position).getmCampo1().equalsIgnoreCase("1")) { // diferente da condicao 1
                        //Todos os produtos devem ser recalculados
                        String pctDesconto = "0"; // 0 = produto sem desconto
                        // Reads every line of this order sorted by sequence; the cursor is closed
                        // in finally even if a calculation throws.
                        Cursor resultado = mydb.selectCMPPSi(new String[]{"requisicao_produto"},
                                new String[]{"rqp_cd_produto", "rqp_valor", "rqp_desconto", "rqp_sequencia", "rqp_quantidade"},
                                "rqp_controle=?", new String[]{pedidoCTR}, new String[]{"rqp_sequencia"});
                        // Starts false and is OR-ed across lines, so once a line sets it no later
                        // line can clear it.
                        boolean descontoAcima = false;
                        try {
                            while (resultado.moveToNext()) {
                                String controlePRD = resultado.getString(resultado.getColumnIndex("rqp_cd_produto"));
                                String sequenciaPRD = resultado.getString(resultado.getColumnIndex("rqp_sequencia"));
                                // Skips the freight line, which shares the table with the
                                // products.
                                if (!controlePRD.equals(freteCTR)) {
                                    String valorTotal = resultado.getString(resultado.getColumnIndex("rqp_valor"));
                                    // The discount is a percentage of the line value: a value of
                                    // 250 gives 2.50 per percent, and times pctDesconto "0" that
                                    // is 0, so descontoTotal always starts at zero here.
                                    String umPorcento = bf.divisaoPSi(valorTotal, "100");
                                    String controleCondicao, descontoTotal;
                                    String[] valoresDesconto;
                                    String umPorcentoDesconto = bf.formataPreco(bf.multiplicacaoPSi(pctDesconto, umPorcento));
                                    descontoTotal = umPorcentoDesconto;
                                    controleCondicao = mydb.recebeValorSalvo(context.getString(R.string.CondicaoPedidoAtual));
                                    // With discount testing on, descontoMaximoExternoV3 receives
                                    // the order, product, current condition, line quantity and the
                                    // customer's price. Its first element is the minimum, compared
                                    // against the line value minus the discount.
                                    if (utilizaTesteDesconto) {
                                        //O primeiro valor e o % de desconto a ser testado
                                        valoresDesconto = mydb.descontoMaximoExternoV3(pedidoCTR, controlePRD, controleCondicao,
                                                resultado.getString(resultado.getColumnIndex("rqp_quantidade")),
                                                mydb.precoProduto(codigoCliente, controlePRD));
                                        String descontoMinimo = valoresDesconto[0];
                                        String descontoValor = bf.subtracaoPSi(resultado.getString(resultado.getColumnIndex("rqp_valor")), descontoTotal);
                                        //Se for true, nao ha problema com o desconto e o pedido pode sair
                                        //Caso contrario, o pedido nao pode sair e sera informado a mensagem ao usuario
                                        // parametroDescontoCorreto takes "discount above the limit": true is any product below its minimum.
                                        descontoAcima = descontoAcima || bf.valorMaiorPSi(descontoMinimo, descontoValor);
                                        mydb.parametroDescontoCorreto(pedidoCTR, descontoAcima);
                                    }
                                    String flexTotal, precoAtual;
                                    flexTotal = "0";
                                    // Starts from the customer's price; a promotion can replace it
                                    // below.
                                    precoAtual = mydb.precoProduto(codigoCliente, controlePRD);
                                    if (listaPromocaoProdutosArray.size() > 0) {
                                        if (listaPromocaoProdutosArray.contains(controlePRD)) {
                                            String promocao = mydb.montaListaPromocoes(listaPromocaoAtiva, controlePRD, precoAtual);
                                            String[] valoresPromocao = bf.retornaPromocaoDetalhes(promocao, resultado.getString(resultado.getColumnIndex("rqp_quantidade")));
                                            String promocaoQuantidade = valoresPromocao[1];
                                            String promocaoPreco = valoresPromocao[2];
                                            // A promotion applies only when the line quantity
                                            // reaches its quantity (details element 1, price in
                                            // element 2). With element 1 equal to 10, a quantity
                                            // of 12 takes the promotion price and a zero discount,
                                            // while a quantity of 8 keeps the normal price.
                                            if (bf.valorMaiorIgualPSi(resultado.getString(resultado.getColumnIndex("rqp_quantidade")), promocaoQuantidade)) {
                                                precoAtual = promocaoPreco;
                                                descontoTotal = "0"; //Quando o produto possue promoção, seu desconto total passa a ser 0
                                            }
                                        }
                                    }
                                    //Se for true, sera calculado o flex
                                    if (temCalculoFlex) {
                                        // Flex is computed from the chosen price, the quantity and
                                        // the line value minus the discount; without flex it stays
                                        // "0", and that zero is written.
                                        flexTotal = mydb.retornaValorFlex(precoAtual,
                                                resultado.getString(resultado.getColumnIndex("rqp_quantidade")),
                                                bf.formataPreco(bf.subtracaoPSi(resultado.getString(resultado.getColumnIndex("rqp_valor")), descontoTotal)));
                                    }

                                    //Os valores calculados de DESCONTO e FLEX sao atualizados na requisicao produto
                                    mydb.updatePSi("requisicao_produto",
                                            new String[]{"rqp_desconto", "rqp_flex"},
                                            new String[]{descontoTotal, flexTotal},
                                            new String[]{"rqp_controle='" + pedidoCTR + "' AND " +
                                                    "rqp_cd_produto" + "='" + controlePRD + "' AND " +
                                                    "rqp_sequencia" + "='" + sequenciaPRD + "' "});
                                }
                            }
                        } finally {
                            resultado.close();
                        }
                    }
                }
                // The picker closes only after the whole loop finishes, since the click runs the
                // recalculation before reaching this line.
                alert.dismiss();
            }
        });
        recyclerView.setAdapter(adapter);
        // A transparent window background lets the custom layout's own shape show.
        Objects.requireNonNull(alert.getWindow()).setBackgroundDrawable(new ColorDrawable(0));
        // The search watcher is attached after showing; typing changes only the order of the
        // items, never which items exist.
        alert.show();
        pesquisaCondicao.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable stringPesquisa) {
                // Ignores empty or blank input, so clearing the box leaves the last ordering in
                // place.
                if (stringPesquisa.length() > 0 && !stringPesquisa.toString().trim().equals("")) {
                    String palavraPesquisa = stringPesquisa.toString().toUpperCase().trim();
                    // Two passes keep relative order: description matches first, then the rest.
                    // With "A VISTA", "30 DIAS", "30/60 DIAS" and query "60", the list becomes
                    // "30/60 DIAS", "A VISTA", "30 DIAS".
                    List<PedidosPOJO> LISTA_CONDICOES_ORDENADA = new ArrayList<>();
                    for (int i = 0; i < LISTA_CONDICOES.size(); i++) {
                        if (LISTA_CONDICOES.get(i).getmCampo2().toUpperCase().contains(palavraPesquisa)) {
                            LISTA_CONDICOES_ORDENADA.add(LISTA_CONDICOES.get(i));
                        }
                    }
                    for (int i = 0; i < LISTA_CONDICOES.size(); i++) {
                        if (!LISTA_CONDICOES.get(i).getmCampo2().toUpperCase().contains(palavraPesquisa)) {
                            LISTA_CONDICOES_ORDENADA.add(LISTA_CONDICOES.get(i));
                        }
                    }
                    // Refilled in place, not replaced, because the adapter and the click handler
                    // hold this same static list; the new order also remains the next time a
                    // picker opens.
                    LISTA_CONDICOES.clear();
                    LISTA_CONDICOES.addAll(LISTA_CONDICOES_ORDENADA);
                    adapter.notifyDataSetChanged();
                }
            }
        });

        botaoLimpar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A press with text in the field clears the search and hides the keyboard; a press
                // with the field empty closes the dialog.
                if (pesquisaCondicao.getText().toString().equalsIgnoreCase("")) {
                    alert.dismiss();
                } else {
                    pesquisaCondicao.setText("");
                    removeTeclado(pesquisaCondicao, context);
                }
            }
        });
    }


    /**
     * Configuracoes sobre o alert dialog customizado
     */
    private void montaAlertDialogCondicoes() {
        //Crio o alert dialog
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
        // Condition picker without search, over the same static list; its click handler makes the
        // same screen, storage and recalculation updates as the searchable picker, except for how
        // the discount flag is stored.
        final View customLayout = LayoutInflater.from(context).inflate(R.layout.alertbuilder_recyclerview, null);
        builder.setView(customLayout).setCancelable(true);
        final androidx.appcompat.app.AlertDialog alert = builder.create();

        RecyclerView recyclerView = customLayout.findViewById(R.id.alertbuilder_recyclerview);
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager lm = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(lm);

        // Recupero os campos e salvo em uma lista
        final AlertRecyclerviewAdapter adapter = new AlertRecyclerviewAdapter(LISTA_CONDICOES, context,
                condicaoCtr.getText().toString(), new AlertRecyclerviewAdapter.MyAdapterListener() {
            //Listener para o click do cardview
            public void cliqueCardview(View v, int position) {
                condicaoCtr.setText(LISTA_CONDICOES.get(position).getmCampo1());
                condicaoDesc.setText(LISTA_CONDICOES.get(position).getmCampo2());

                mydb.salvaValor(context.getString(R.string.CondicaoPedidoAtual), LISTA_CONDICOES.get(position).getmCampo1());
                carregaListaMeioControle(LISTA_CONDICOES.get(position).getmCampo3(), true);

                // Verifica se o banco de dados e o de um cliente especifico, caso seja, faz o calculo com desconto e com flex
                if (nomeBanco.equalsIgnoreCase("PSi_Palato")) {
                    if (!LISTA_CONDICOES.get(position).getmCampo1().equalsIgnoreCase("1")) { // diferente da condicao 1
                        //Todos os produtos devem ser recalculados
                        String pctDesconto = "0"; // 0 = produto sem desconto
                        // Same cursor as in the searchable picker: all lines of the order by
                        // sequence, closed in finally.
                        Cursor resultado = mydb.selectCMPPSi(new String[]{"requisicao_produto"},
                                new String[]{"rqp_cd_produto", "rqp_valor", "rqp_desconto", "rqp_sequencia", "rqp_quantidade"},
                                "rqp_controle=?", new String[]{pedidoCTR}, new String[]{"rqp_sequencia"});
                        try {
                            while (resultado.moveToNext()) {
                                String controlePRD = resultado.getString(resultado.getColumnIndex("rqp_cd_produto"));
                                String sequenciaPRD = resultado.getString(resultado.getColumnIndex("rqp_sequencia"));
                                // Same per-line steps as the searchable picker: freight skipped,
                                // zero starting discount, optional minimum test, optional
                                // promotion price, optional flex, then an update of that line.
                                if (!controlePRD.equals(freteCTR)) {
                                    String valorTotal = resultado.getString(resultado.getColumnIndex("rqp_valor"));
                                    String umPorcento = bf.divisaoPSi(valorTotal, "100");
                                    String controleCondicao, descontoTotal;
                                    String[] valoresDesconto;
                                    String umPorcentoDesconto = bf.formataPreco(bf.multiplicacaoPSi(pctDesconto, umPorcento));
                                    descontoTotal = umPorcentoDesconto;
                                    controleCondicao = mydb.recebeValorSalvo(context.getString(R.string.CondicaoPedidoAtual));
                                    if (utilizaTesteDesconto) {
                                        //O primeiro valor e o % de desconto a ser testado
                                        valoresDesconto = mydb.descontoMaximoExternoV3(pedidoCTR, controlePRD, controleCondicao,
                                                resultado.getString(resultado.getColumnIndex("rqp_quantidade")),
                                                mydb.precoProduto(codigoCliente, controlePRD));
                                        String descontoMinimo = valoresDesconto[0];
                                        String descontoValor = bf.subtracaoPSi(resultado.getString(resultado.getColumnIndex("rqp_valor")), descontoTotal);
                                        //Se for true, nao ha problema com o desconto e o pedido pode sair
                                        //Caso contrario, o pedido nao pode sair e sera informado a mensagem ao usuario
                                        if (bf.valorMaiorPSi(descontoValor, descontoMinimo)) {
                                            mydb.parametroDescontoCorreto(pedidoCTR, true);
                                        } else {
                                            mydb.parametroDescontoCorreto(pedidoCTR, false);
                                        }
                                    }
                                    String flexTotal, precoAtual;
                                    flexTotal = "0";
                                    precoAtual = mydb.precoProduto(codigoCliente, controlePRD);
                                    if (listaPromocaoProdutosArray.size() > 0) {
                                        if (listaPromocaoProdutosArray.contains(controlePRD)) {
                                            String promocao = mydb.montaListaPromocoes(listaPromocaoAtiva, controlePRD, precoAtual);
                                            String[] valoresPromocao = bf.retornaPromocaoDetalhes(promocao, resultado.getString(resultado.getColumnIndex("rqp_quantidade")));
                                            String promocaoQuantidade = valoresPromocao[1];
                                            String promocaoPreco = valoresPromocao[2];
                                            if (bf.valorMaiorIgualPSi(resultado.getString(resultado.getColumnIndex("rqp_quantidade")), promocaoQuantidade)) {
                                                precoAtual = promocaoPreco;
                                                descontoTotal = "0"; //Quando o produto possue promoção, seu desconto total passa a ser 0
                                            }
                                        }
                                    }
                                    //Se for true, sera calculado o flex
                                    if (temCalculoFlex) {
                                        flexTotal = mydb.retornaValorFlex(precoAtual,
                                                resultado.getString(resultado.getColumnIndex("rqp_quantidade")),
                                                bf.formataPreco(bf.subtracaoPSi(resultado.getString(resultado.getColumnIndex("rqp_valor")), descontoTotal)));
                                    }

                                    //Os valores calculados de DESCONTO e FLEX sao atualizados na requisicao produto
                                    mydb.updatePSi("requisicao_produto",
                                            new String[]{"rqp_desconto", "rqp_flex"},
                                            new String[]{descontoTotal, flexTotal},
                                            new String[]{"rqp_controle='" + pedidoCTR + "' AND " +
                                                    "rqp_cd_produto" + "='" + controlePRD + "' AND " +
                                                    "rqp_sequencia" + "='" + sequenciaPRD + "' "});
                                }
                            }
                        } finally {
                            resultado.close();
                        }
                    }
                }
                alert.dismiss();
            }
        });
        recyclerView.setAdapter(adapter);
        Objects.requireNonNull(alert.getWindow()).setBackgroundDrawable(new ColorDrawable(0));
        alert.show();
    }

    /**
     * Configuracoes para o textWatcher do frete
     */
    TextWatcher textWatcherFrete = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Writes on every character change: typing 15 makes two writes, "1" and then "15", and
            // each one also sets CARREGA_PRODUTOS_PEDIDO to true.
            if (!freteCTR.equals("")) {
                mydb.atualizaFretePedido(pedidoCTR, freteCTR, valorFrete.getText().toString());
                // Initialised with the context before the flag is updated, as onCreateView does
                // before its reads.
                SharedPrefe.inicializaSharedPreferences(context);
                SharedPrefe.atualizaBooleanSD("CARREGA_PRODUTOS_PEDIDO", true);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Configuracoes que ocorrem quando preenchemos o MEIO DE CONTROLE,
     * Nesta configuracoes sera preenchida a lista de meios de controle referentes a condicao
     */
    private void carregaListaMeioControle(String conjunto, boolean gravaNovo) {
        // Cleared first, so an empty set, an empty result from retornaIN or a query with no rows
        // all leave the control-method list empty.
        LISTA_MEIO_CONTROLE.clear();
        if (!conjunto.equalsIgnoreCase("")) {
            // retornaIN returns text that is appended directly after the Mct_controle column name,
            // so the returned fragment carries its own operator.
            String controlesPesquisa = mydb.retornaIN("conjunto",
                    "cnj_cd_controle",
                    "cnj_controle" + "=" + conjunto + " AND cnj_tipo='MCT' ");

            // An empty fragment means the set has no control methods, and no query is made.
            if (!controlesPesquisa.equals("")) {
                Cursor meioControle = mydb.selectCMPPSi(new String[]{"meio_controle"},
                        new String[]{"Mct_controle", "Mct_descricao"},
                        "Mct_controle" + controlesPesquisa, null, null);

                try {
                    if (meioControle.getCount() > 0) {
                        int contador = 0;
                        while (meioControle.moveToNext()) {
                            String mctControle = meioControle.getString(meioControle.getColumnIndex("Mct_controle"));
                            String mctDescricao = meioControle.getString(meioControle.getColumnIndex("Mct_descricao"));
                            // With gravaNovo, only the first row (contador 0) sets the screen
                            // fields, making it the default choice; later rows are only added to
                            // the list.
                            if (gravaNovo && contador == 0) {
                                meioControleCtr.setText(mctControle);
                                meioControleDesc.setText(mctDescricao);
                            }
                            // The third field is empty because a control method carries no set of
                            // its own.
                            PedidosPOJO MeioCtr = new PedidosPOJO(mctControle, mctDescricao, "");
                            LISTA_MEIO_CONTROLE.add(MeioCtr);
                            contador++;
                        }
                    }
                } finally {
                    meioControle.close();
                }
            }
        }
    }

    /**
     * Configuracoes sobre o alert dialog customizado
     */
    private void montaAlerDialogMeioControle() {
        //Crio o alert dialog
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
        // Control-method picker over LISTA_MEIO_CONTROLE, which holds whatever the last condition
        // load put in it; an empty list gives an empty dialog. The current code is passed to the
        // adapter together with the list.
        final View customLayout = LayoutInflater.from(context).inflate(R.layout.alertbuilder_recyclerview, null);
        builder.setView(customLayout).setCancelable(true);
        final androidx.appcompat.app.AlertDialog alert = builder.create();

        RecyclerView recyclerView = customLayout.findViewById(R.id.alertbuilder_recyclerview);
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager lm = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(lm);

        // Recupero os campos e salvo em uma lista
        final AlertRecyclerviewAdapter adapter = new AlertRecyclerviewAdapter(LISTA_MEIO_CONTROLE, context,
                meioControleCtr.getText().toString(), new AlertRecyclerviewAdapter.MyAdapterListener() {
            //Listener para o click do cardview
            public void cliqueCardview(View v, int position) {
                // Only the screen fields change; the save handler stores the choice with the
                // order, or "0" when control methods are disabled.
                meioControleCtr.setText(LISTA_MEIO_CONTROLE.get(position).getmCampo1());
                meioControleDesc.setText(LISTA_MEIO_CONTROLE.get(position).getmCampo2());
                alert.dismiss();
            }
        });
        recyclerView.setAdapter(adapter);
        Objects.requireNonNull(alert.getWindow()).setBackgroundDrawable(new ColorDrawable(0));
        alert.show();
    }

    /**
     * montaAlertDialog e referente a montagem da tela que aparece para selecionar a data
     */
    public void montaAlertDialogData() {
        // Date picker whose label shows the chosen date as dd-MM-yyyy. The calendar opens on the
        // current expected date or on today, and the label reaches the expected-date field only
        // through Apply.
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
        final View customLayout = LayoutInflater.from(context).inflate(R.layout.alertbuilder_seleciona_data, null);
        CalendarView calendario = customLayout.findViewById(R.id.calendarioData);
        TextView data = customLayout.findViewById(R.id.builder_data);
        TextView aplicar = customLayout.findViewById(R.id.botaoAplicarData);
        TextView limpar = customLayout.findViewById(R.id.botaoLimparData);
        builder.setView(customLayout).setCancelable(true);
        final androidx.appcompat.app.AlertDialog alert = builder.create();

        // Shown before the calendar is positioned; setDate with animate true then scrolls the
        // visible calendar.
        Objects.requireNonNull(alert.getWindow()).setBackgroundDrawable(new ColorDrawable(0));
        alert.show();

        // A 10-character value is read as dd-MM-yyyy and rearranged by substring (positions 6-10,
        // 3-5, 0-2) into yyyy-MM-dd for parsing. A parse error is only printed, leaving the
        // calendar on its default date and the label unchanged.
        if (!dataPrevisao.getText().toString().equals("") && dataPrevisao.getText().toString().length() == 10) {
            String dataEnvio = dataPrevisao.getText().toString();
            final String dataEnvio1 = dataEnvio.substring(6, 10) + "-" + dataEnvio.substring(3, 5) + "-" + dataEnvio.substring(0, 2);
            SimpleDateFormat mdformat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            try {
                calendario.setDate(Objects.requireNonNull(mdformat.parse(dataEnvio1)).getTime(), true, true);
                data.setText(dataPrevisao.getText().toString());
            } catch (ParseException e) {
                e.printStackTrace();
            }

        } else {
            // dataAtual is parsed with yyyy-MM-dd and then reversed to dd-MM-yyyy (positions 8-10,
            // 5-7, 0-4) for the label, matching the format of the selected-day handler.
            String dataEnvio = bf.dataAtual();
            SimpleDateFormat mdformat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

            try {
                calendario.setDate(Objects.requireNonNull(mdformat.parse(dataEnvio)).getTime(), true, true);
                dataEnvio = dataEnvio.substring(8, 10) + "-" + dataEnvio.substring(5, 7) + "-" + dataEnvio.substring(0, 4);
                data.setText(dataEnvio);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        calendario.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(@NonNull CalendarView view, int year, int month, int day) {
                // month is zero-based, hence the +1. Padding with zeros and keeping the last two
                // characters turns day 7 into "07" and month index 0 into "01".
                String diaCorreto = "0000" + day;
                String mesCorreto = "0000" + (month + 1);
                diaCorreto = diaCorreto.substring(diaCorreto.length() - 2);
                mesCorreto = mesCorreto.substring(mesCorreto.length() - 2);
                String dataSelecionada = diaCorreto + "-" + mesCorreto + "-" + year;
                data.setText(dataSelecionada);
            }
        });
        aplicar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Converts the label back to yyyy-MM-dd and measures it against today with the
                // same pattern. A difference of 0 or more (today or later) is accepted; a negative
                // one keeps the dialog open with a warning.
                String ajeitaData = data.getText().toString();
                ajeitaData = ajeitaData.substring(6, 10) + "-" + ajeitaData.substring(3, 5) + "-" + ajeitaData.substring(0, 2);
                long dataDiferenca = bf.getDataDiferenca(new SimpleDateFormat("yyyy-MM-dd",
                        Locale.US), bf.dataAtual(), ajeitaData);
                // intValueExact throws ArithmeticException if the difference does not fit in an
                // int.
                int diferenca = BigDecimal.valueOf(dataDiferenca).intValueExact();
                if (diferenca >= 0) {
                    dataPrevisao.setText(data.getText().toString());
                    alert.dismiss();
                } else {
                    bf.mostraToast(context, "Data de Previsão deve ser uma data maior ou igual a data atual.", Toast.LENGTH_SHORT);
                }
            }
        });
        limpar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing stores an empty date, which the save handler passes on unchanged
                // because only 10-character values are converted.
                dataPrevisao.setText("");
                alert.dismiss();
            }
        });
    }

    /**
     * Carregar a tela de configuracao do pedido externo
     */
    private final View.OnClickListener btnConfiguracaoExterna = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //Crio o alert dialog
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            // Uses the platform AlertDialog and is not cancelable, so the close button is the only
            // way out.
            final View customLayout = LayoutInflater.from(context).inflate(R.layout.alertbuilder_configuracao_pedido, null);
            final CheckBox AbreVisual = customLayout.findViewById(R.id.alertDialogOutros_visualizar);
            final Button fechar = customLayout.findViewById(R.id.alertDialogOutros_fecharConf);

            // Shows the stored value of ABRE_VISUALIZACAO rather than the field, relying on the
            // SharedPrefe initialisation done in onCreateView.
            boolean conf1 = SharedPrefe.leituraBooleanSD("ABRE_VISUALIZACAO", false);
            AbreVisual.setChecked(conf1);

            builder.setView(customLayout).setCancelable(false);
            final AlertDialog alert = builder.create();
            Objects.requireNonNull(alert.getWindow()).setBackgroundDrawable(new ColorDrawable(0));
            alert.show();

            AbreVisual.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap is written at once, so the setting persists even if the order is
                    // never saved.
                    SharedPrefe.atualizaBooleanSD("ABRE_VISUALIZACAO", AbreVisual.isChecked());
                }
            });

            fechar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reloads the field so the save handler uses the new value without rebuilding
                    // the view.
                    abreVisualizacao = SharedPrefe.leituraBooleanSD("ABRE_VISUALIZACAO", false);
                    alert.dismiss();
                }
            });
        }
    };

    /**
     * Conter as configuracoes do touch do botao que salva o pedido
     */
    private final View.OnClickListener btnSalvarPedido = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Checks run in order: zero-priced product, then negative flex, then new-customer
            // notes and minimum order. The order is written and the activity closed only when all
            // of them pass.
            mydb = DbHelper.getInstance(context);
            boolean testeRapidoPedido = true;
            boolean produtoZerado = mydb.verificaValorProduto(pedidoCTR);
            boolean flexOK = true;

            // Without flex this check passes. With flex, the available flex must be 0 or more, so
            // -0.01 blocks and 0 passes.
            if (temCalculoFlex) {
                flexOK = false;
                String flexDISP = mydb.retornaFlexDisponivel(pedidoCTR);
                if (bf.valorMaiorIgualPSi(flexDISP, "0")) {
                    flexOK = true;
                }
            }

            if (produtoZerado) {
                //Um produto no mestre possue valor zerado. Logo, o pedido nao pode ser salvo
                bf.montaAlertDialogBasico(context, "Produtos com preço zerado");
            } else if (!flexOK) {
                //Valor do flex esta negativo
                bf.montaAlertDialogBasico(context, " Valor do Flex precisa estar positivo.");
            } else {
                // The new-customer check and the minimum-order check both run, so both messages
                // can appear; either one clears testeRapidoPedido.
                if (codigoCliente.equals("-1")) { // Caso o cliente seja um cliente novo, deve ser obrigatorio a entrada dos dados na observacao do pedido
                    //Caso este campo esteja vazio, o pedido nao pode ser salvo
                    if (observacoes.getText().toString().equals("")) {
                        testeRapidoPedido = false;
                        bf.montaAlertDialogBasico(context, " Pedidos para um cliente novo \n exigem dados na \n observação do pedido.");
                    }
                }
                //------------
                //NOVOS TESTES SOBRE O PEDIDO MINIMO
                String pedidoMinimoValor = bf.formataPreco(mydb.getIdPedidoMinimo());
                String tipoPedidoMinimo, vltot;
                // The minimum applies only when it is above 0 and the order type code is one of
                // the comma-separated codes in TIPO_PEDIDO_MINIMO_. With minimum 100, codes "1,2"
                // and type "2", a total of 80 blocks and 100 passes; type "3" passes whatever the
                // total.
                if (bf.valorMaiorPSi(pedidoMinimoValor, "0")) {// Se nao existir pedido minimo, o campo com o valor alterno deve ser 0
                    SharedPrefe.inicializaSharedPreferences(context);
                    tipoPedidoMinimo = SharedPrefe.leituraStringSD("TIPO_PEDIDO_MINIMO_", "");
                    vltot = mydb.retornaTotalPedido(pedidoCTR);
                    //Divido o texto dentro do parametro em uma lista, uso o caracter , como divisao
                    // Se o tipo de pedido estiver na lista e o total do pedido nao passar do pedido minimo
                    if (Arrays.asList(tipoPedidoMinimo.split(",")).contains(tipoCtr.getText().toString())) {
                        // Blocks when the total is below the minimum, except a total of
                        // exactly 0, which is let through.
                        if (bf.valorMaiorPSi(pedidoMinimoValor, vltot)) {
                            if (!bf.valorIgualPSi(vltot, "0")) {
                                testeRapidoPedido = false;
                                bf.montaAlertDialogBasico(context, " Valor do pedido mínimo é de " + pedidoMinimoValor + " Reais");
                            }
                        }
                    }
                }
                //------------
                //Caso a variavel continue como "True", o pedido sera salvo
                if (testeRapidoPedido) {
                    // The collaborator and the order number come from the database; everything
                    // else is read from the screen fields at this moment.
                    String colaborador = mydb.colaboradorPedido(codigoCliente);
                    String codigo = mydb.ultimoCodigoPedido(pedidoCTR);
                    String MEIOCONTROLECOM = meioControleCtr.getText().toString();
                    if (!meioControleStatus) {
                        MEIOCONTROLECOM = "0";
                    }
                    // Variavel que guarda a informacao do INDICADOR ENVIA NA EXPORTACAO
                    String paramEnvia, paramDesconto;
                    if (enviaExportacao.isChecked()) { // Se a checkbox estiver MARCADA, o pedido sera enviado na proxima exportacao
                        paramEnvia = "S";
                    } else {
                        paramEnvia = "N";
                    }
                    // The second parameter character is the discount flag. Without testing it is
                    // "S". For an order saved before, it is the second character of the stored
                    // parameters, or "S" when those are empty. For a new order, it is the value
                    // saved under PedidoDescontoCertoO.
                    if (utilizaTesteDesconto) {//Se isto seja true, sera feito o teste
                        if (mydb.pedidoEstaSalvo(pedidoCTR)) {//Se o pedido ja tiver sido salvo, a informacao e retirada do proprio pedido
                            String paramDesconto1= mydb.retornaParametrosRequisicao(pedidoCTR, colaborador);
                            if (!paramDesconto1.equals("")) {
                                paramDesconto= paramDesconto1.substring(1, 2);
                            } else {
                                paramDesconto = "S";
                            }
                        } else { // Caso contrario, o pedido ainda nao foi salvo
                            //A variavel de GLOBAL valor salvo deve ser consultada
                            paramDesconto = mydb.recebeValorSalvo(getString(R.string.PedidoDescontoCertoO));
                        }
                    } else {
                        paramDesconto = "S";
                    }
                    // Two characters, export flag then discount flag; for example "SN" is an order
                    // that is exported with discount flag N. The first character is what
                    // onCreateView reads back into the checkbox.
                    String parametros = paramEnvia + paramDesconto;
                    //----------------------------------------------------------------------------------------------------------
                    String data = bf.dataAtual();
                    String dataPrevista = dataPrevisao.getText().toString();
                    // Any value other than 10 characters, such as an empty date, is stored as it
                    // stands.
                    if (dataPrevista.length() == 10) {
                        dataPrevista = dataPrevista.substring(6, 10) + "-" + dataPrevista.substring(3, 5) + "-" + dataPrevista.substring(0, 2);
                    }
                    // The notes message is written before the order master row, and both use
                    // today's date from dataAtual.
                    mydb.mensagemCtrSQLv2(pedidoCTR, "REQ", tipoCtr.getText().toString(),
                            observacoes.getText().toString(), data);
                    mydb.requisicaoMestreSQLv2(pedidoCTR, codigoCliente, colaborador,
                            condicaoCtr.getText().toString(), tipoCtr.getText().toString(), data,
                            codigo, MEIOCONTROLECOM, ordemCompra.getText().toString(), "0", dataPrevista, parametros);

                    // With the setting on, the order, customer and type description are saved
                    // under the shared keys before ProdutosPedido opens; either way, the host
                    // activity is then finished.
                    if (abreVisualizacao) {
                        mydb.salvaValor(getString(R.string.PedidoControle), pedidoCTR);
                        mydb.salvaValor(getString(R.string.SelecaoModuloClientes), codigoCliente);
                        mydb.salvaValor(getString(R.string.TipoDescricao), tipoDescricao.getText().toString());
                        //Vai para tela com a lista de produtos
                        Intent i = new Intent(context, ProdutosPedido.class);
                        startActivity(i);
                    }
                    requireActivity().finish();
                }
            }
        }
    };

    /**
     * Remove o cursor e o teclado da EditText informada
     */
    private void removeTeclado(EditText campoTexto, Context context) {
        // Clearing focus removes the cursor; hideSoftInputFromWindow then uses the field's window
        // token to close the keyboard.
        campoTexto.clearFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(campoTexto.getWindowToken(), 0);
    }

    /**
     * O botao utilizara a variavel array do contexto referente a lista condicoes,
     * Para gerar a caixa da RECYCLERVIEW para selecao da condicao
     */
    private final View.OnClickListener btnCondicao = new View.OnClickListener() {
        // Opens the searchable picker; for a sent order the view carrying this listener is hidden.
        public void onClick(View view) {
            montaAlertDialogCondicoesV2();
        }
    };

    /**
     * O botao utilzaria a variavel array do contexto refetente a lista meioControle,
     * Para gerar a caixa da RECYCLERVIEW para seleção do meio de controle
     */
    private final View.OnClickListener btnMeioCtr = new View.OnClickListener() {
        // Shows whatever LISTA_MEIO_CONTROLE holds, as filled by the last condition load.
        public void onClick(View view) {
            montaAlerDialogMeioControle();
        }
    };

    /**
     * Ao clicar no campo para preenchimento da data de previsao de entrega,
     * Este botão irá gerar uma AlertDialog com um calendario para selecão da data
     */
    private final View.OnClickListener btnSelecionaData = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Opens the date picker, which writes into dataPrevisao only when Apply accepts the
            // date or Clear empties it.
            montaAlertDialogData();
        }
    };
}
